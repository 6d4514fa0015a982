/*
 * Broadcast receiver woken by the repeating alarm that NotificationService.SetAlarm schedules.
 * Each wake-up polls the server once for the message after the last stored id. The request carries
 * the saved login token as a cookie plus shop and device headers. A returned message has its id
 * stored before it is shown through NotificationService.Notify, so the following poll asks past
 * it.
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

public  class NotificationAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        int lastIdMessage = SharedPanel.readlastIdMessage();
        checkNotification(lastIdMessage);
    }

    private void checkNotification(final int lastIdMessage) {

        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

        AsyncHttpClient client = new AsyncHttpClient();


        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);

        client.setCookieStore(myCookieStore);


        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);


        newCookie.setDomain(MySettings.domain);
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);


        // The path carries the last seen id and the device serial, and MySettings.domain supplies
        // the host.
        client.get("https://" + MySettings.domain + "/fa/mobilenotification/" + lastIdMessage + "/" + G.GetSerialDevice(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A non-null result field marks a reply with no new message; its value is read
                // only to be discarded, and a non-integer is just logged.
                if (!response.isNull("result")) {
                    try {

                        response.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {


                        // Title is required: if it is missing, getString throws, the catch logs
                        // it, and neither the id nor the notification is processed. Description
                        // defaults to empty, while Id and ContentType fall back to 0 through
                        // optInt.
                        String Title = response.getString("Title");
                        String Description="";
                        if (!response.isNull("Description")) {
                            Description = response.getString("Description");
                        }
                        int Id = response.optInt("Id");
                        int type = response.optInt("ContentType");
                        SharedPanel.writelastIdMessage(Id);

                        NotificationService ns = new NotificationService();

                        ns.Notify(R.drawable.ic_logo,Title,Description,type);


                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }
}
