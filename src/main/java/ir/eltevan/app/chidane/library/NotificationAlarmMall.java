/*
 * Mall counterpart of NotificationAlarm: on each alarm broadcast it polls the same
 * mobilenotification endpoint. It uses the mall's last stored message id and the mall shop id
 * header, with no device header. A returned message has its id saved through
 * writelastIdMessageMall and is then shown with NotificationServiceMall.
 */
package ir.eltevan.app.chidane.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class NotificationAlarmMall extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        int lastIdMessage = SharedPanel.readlastIdMessageMall();
        checkNotification(lastIdMessage);
    }

    private void checkNotification(final int lastIdMessage) {

        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

        AsyncHttpClient client = new AsyncHttpClient();


        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);

        client.setCookieStore(myCookieStore);


        // Same token cookie as the non-mall receiver, read fresh from storage on each wake-up.
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);


        newCookie.setDomain(MySettings.domain);
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        client.addHeader("shopid", Urls.SHOP_ID_MALL);

        client.get("https://" + MySettings.domain + "/fa/mobilenotification/" + lastIdMessage + "/" + G.GetSerialDevice(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A non-null result means no new message; the value is read and dropped.
                if (!response.isNull("result")) {
                    try {

                        response.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        String Title = response.getString("Title");
                        // Unlike NotificationAlarm, Description is required here: a reply without
                        // it throws JSONException, so the id is not stored and no notification is
                        // shown. A missing Id saves 0 as the last id.
                        String Description = response.getString("Description");
                        int Id = response.optInt("Id");
                        SharedPanel.writelastIdMessageMall(Id);

                        NotificationServiceMall ns = new NotificationServiceMall();

                        ns.Notify(R.drawable.ic_logo,Title,Description);


                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }
}
