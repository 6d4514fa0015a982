/*
 * Funnels the three JSON handler failure callbacks (text, object or array body) into a single
 * onFailure(int). That method does nothing unless a subclass overrides it.
 */
package ir.eltevan.app.chidane.helper;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** A JSON response handler whose failures, of any body type, all arrive at onFailure(statusCode). */
public class JsonResult extends JsonHttpResponseHandler {

    /**
     * Override this to react to any failure; only the status code is passed on, and the body and
     * error are dropped.
     */
    public void onFailure(int statusCode) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode);
    }
}
