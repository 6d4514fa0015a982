/*
 * Collects device details into form parameters and posts them with the shared headers. Creating an
 * instance sends them to the device-registration address, and post is also reused for the visit
 * trace.
 */
package ir.eltevan.app.chidane.getjson;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;

/** Registers this device with the shop on the app's first run. */
public class PostAndroidDevice {

    public PostAndroidDevice() {
        post(Urls.ANDROID_DEVICE);
    }

    /** Sends the device's details to url. */
    static void post(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        RequestParams params = new RequestParams();
        params.put("Serial", G.GetSerialDevice());
        // G.currentActivity may be null here; GetScreenDevice then measures through the
        // application context.
        params.put("Size", G.GetScreenDevice(G.currentActivity));
        params.put("Version", G.GetVersionAndroid());
        params.put("Brand", G.GetBrandDevice());
        params.put("Mac", G.Mac());
        // The first non-loopback IPv4 address found, or "" when there is none.
        params.put("Ip", Utils.getIPAddress(true));
        client.post(url, params, new AsyncHttpResponseHandler() {
            // Both callbacks are empty, so the outcome of the post is not reported anywhere.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            }
        });
    }
}
