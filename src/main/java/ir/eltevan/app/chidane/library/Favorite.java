/*
 * Sends authenticated POST requests that add or remove one product in the user's favorites, then
 * updates the product screens' static favorite state from the HTTP callback. Each call re-reads
 * the saved login token into G.cookie and puts it as a cookie in a PersistentCookieStore on a
 * fresh AsyncHttpClient. It then adds the shop and device headers and posts. Only a 202 status
 * changes the UI, after a 100 ms delay on G.HANDLER. Every success and failure path stops
 * CustomProgress, so a caller is expected to have started it.
 */
package ir.eltevan.app.chidane.library;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.activity.SingleTypeTwoActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.IsFavorite;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class Favorite {

    public Activity activity;

    public Favorite(Activity activity) {

        this.activity = activity;
    }

    /**
     * Adds product Id to favorites; for Id 57 the request goes to the addtofavorite endpoint with
     * ids[0]=57. type must not be null, because the delayed step calls equals on it.
     */
    public static void addToFavorite(final int Id, final String type) {


        // Refreshed from storage on every call, so a token saved since the previous request is the
        // one sent.
        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

        AsyncHttpClient client = new AsyncHttpClient();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);

        client.setCookieStore(myCookieStore);

        // Carries the stored token as the session cookie; its domain and path must match the
        // request host, or the store will not attach it to the POST.
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("store-one.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        client.post("https://store-one.example/customer/addtofavorite?ids[0]=" + Id, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Any other success code, such as 200, leaves the screens untouched but still
                // falls through to stop the progress indicator below.
                if (statusCode == 202) {


                    // The update is posted with a 100 ms delay, so it runs after this callback has
                    // already stopped the progress indicator.
                    G.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only TYPE1 touches SingleProductActivity's static icon and flag,
                            // which must exist when the runnable runs; every type then goes on to
                            // construct IsFavorite.
                            if (type.equals("TYPE1")) {
                                SingleProductActivity.imgAddToFavorite.setImageResource(R.drawable.ic_favorite_fill);
                                SingleProductActivity.IsFavorite = true;
                            }


                            new IsFavorite(Id, type);
                        }
                    }, 100);
                }
                CustomProgress.Stop();
            }


            // The failure overloads cover a plain-text body and JSON array or object error bodies;
            // each one stops the progress indicator and shows the same fixed message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در اضافه شدن به علاقه مندی ها");
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در اضافه شدن به علاقه مندی ها");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در اضافه شدن به علاقه مندی ها");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Same steps as addToFavorite, but against the removefavorite endpoint. On 202, TYPE1 clears
     * SingleProductActivity's icon and flag, and any other type clears only
     * SingleTypeTwoActivity.IsFavorite. Unlike the add path, it does not construct IsFavorite.
     */
    public static void RemoveFavorite(final int Id, final String type) {

        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

        AsyncHttpClient client = new AsyncHttpClient();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);

        client.setCookieStore(myCookieStore);

        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("store-one.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        client.post("https://store-one.example/customer/removefavorite?ids[0]=" + Id, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 202) {

                    G.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (type.equals("TYPE1")) {
                                SingleProductActivity.imgAddToFavorite.setImageResource(R.drawable.ic_favorite_empty);
                                SingleProductActivity.IsFavorite = false;
                            } else {
                                SingleTypeTwoActivity.IsFavorite = false;
                            }
                        }
                    }, 100);
                }
                CustomProgress.Stop();
            }

            // Failures here show the localized connection-error string resource rather than the
            // fixed text used when adding.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomProgress.Stop();
                ShowMessage.show(G.context.getResources().getString(R.string.error_connecting_to_the_internet));
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show(G.context.getResources().getString(R.string.error_connecting_to_the_internet));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show(G.context.getResources().getString(R.string.error_connecting_to_the_internet));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
