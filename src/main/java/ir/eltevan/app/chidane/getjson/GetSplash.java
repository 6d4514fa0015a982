/*
 * Fetches the splash settings and, when they name a picture, loads it into the splash screen's
 * image view with the shared display options.
 */
package ir.eltevan.app.chidane.getjson;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/** Shows the shop's loading picture on the splash screen. */
public class GetSplash {

    public GetSplash() {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.SPLASH_SCREEN, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A JSON null PicLink becomes an empty string, so a missing or blank picture
                // leaves the image view as it is.
                String pic = response.isNull("PicLink") ? "" : response.optString("PicLink");
                if (!Utils.isNullOrWhitespace(pic))
                    ImageLoader.getInstance().displayImage(Utils.BuildUrl(pic), SplashScreenActivity.imgSplashScreen, G.options);
            }
        });
    }
}
