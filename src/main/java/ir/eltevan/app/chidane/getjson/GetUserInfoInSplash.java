/*
 * At startup, when a customer is signed in, fetches the profile and saves its first name and user
 * name through Utils.SaveUserName.
 */
package ir.eltevan.app.chidane.getjson;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/** For a saved customer, refreshes the name the menu shows from the profile. */
public class GetUserInfoInSplash {

    public GetUserInfoInSplash() {
        // Without a login, no request is sent.
        if (!G.checkStateLogin())
            return;
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.INFO_USER, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A JSON null or blank FirstName leaves the saved name unchanged.
                String name = response.isNull("FirstName") ? "" : response.optString("FirstName");
                if (!Utils.isNullOrWhitespace(name))
                    Utils.SaveUserName(name, response.optString("UserName"));
            }
        });
    }
}
