/*
 * Base class for the services. It builds HTTP clients that carry a device header, the session
 * cookie and a shop id header, and it turns JSON responses into ApiHandler callbacks through a
 * BaseMapper. The caching variants write fresh responses to a file named by source before mapping
 * them. When the response is null they read that file back instead. Error codes passed to handlers
 * are 0 when there is no data, 600 when mapping throws JSONException and 700 for any other
 * exception. The static client field is shared by all instances and replaced on each async-client
 * call.
 */
package ir.eltevan.app.chidane.service;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.CacheFile;
import ir.eltevan.app.chidane.helper.FileCreatedHandler;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.Urls;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

    /**
     * Holds the most recently created async client. The setShopId helpers write to whatever this
     * field holds, so they only work right after it is assigned.
     */
    static AsyncHttpClient client;
    private String TAG = "BaseService";
    /**
     * Static entry point that always sends the default Urls.SHOP_ID.
     */
    public static AsyncHttpClient getAsyncClient() {
        client = new AsyncHttpClient();
        setHeader(client);
        setShopId();
        return client;
    }

    /**
     * A null, empty or whitespace-only shopid falls back to Urls.SHOP_ID; any other value is sent
     * as given.
     */
    public AsyncHttpClient getAsyncClient(String shopid) {
        client = new AsyncHttpClient();
        setHeader(client);
        if (Utils.isNullOrWhitespace(shopid))
            setShopId();
        else
            setShopId(shopid);
        return client;
    }

    /**
     * Builds the client the same way as the static getAsyncClient() with no arguments.
     */
    public AsyncHttpClient getSyncClient() {
        client = new AsyncHttpClient();
        setHeader(client);
        setShopId();
        return client;
    }

    private static void setHeader(AsyncHttpClient client) {
        client.addHeader(Urls.DEVICE_TYPE_KEY, String.valueOf(Urls.DEVICE_TYPE));
        // Cookies persist through G.context. The session value from G.cookie is added under the
        // .AspNet.ApplicationCookie name, scoped to the backend domain with path "/" so it goes
        // with every request to that host.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("shop-backend.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
    }

    /**
     * Writes to the static field rather than to a parameter, so it depends on the client having
     * been assigned just before.
     */
    private static void setShopId() {
        client.addHeader(Urls.SHOP_ID_Key, Urls.SHOP_ID);
    }

    private void setShopId(String shopId) {
        client.addHeader(Urls.SHOP_ID_Key, shopId);
    }


    /**
     * Rebuilds the array from the file named by source. A missing file or unparseable content is
     * logged and returns null.
     */
    protected JSONArray getCachedArray(String source) {
        try {
            return new JSONArray(Utils.getFromCard(source));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "getCachedArray: " + e.getMessage());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "getCachedArray: " + e.getMessage());
        }
        return null;
    }

    /**
     * Object counterpart of getCachedArray; a missing file or bad JSON returns null without
     * logging.
     */
    protected JSONObject getCachedObject(String source) {
        try {
            return new JSONObject(Utils.getFromCard(source));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Does nothing when handler is null. A null array reports error 0; otherwise mapAll's result
     * is passed to handle, or a mapping failure is reported as 600 or 700.
     */
    protected void raiseHandler(JSONArray arr, ApiHandler handler, BaseMapper mapper) {
        if (handler != null) {
            if (arr == null) {
                handler.handleError(0);
                return;
            }
            try {
                handler.handle(mapper.mapAll(arr));
            } catch (JSONException e) {
                handler.handleError(600);
                Log.d(TAG, "raiseHandler: " + e.getMessage());
            } catch (Exception ex) {
                handler.handleError(700);
                Log.d(TAG, "raiseHandler: " + ex.getMessage());
            }
        }
    }


    /**
     * A null arr means no fresh data, so the cached copy from source is mapped instead. A fresh
     * array is written to the cache first and mapped only in the cache callback. Inside that
     * callback a JSONException is logged and the handler gets neither handle nor handleError.
     */
    protected void raiseHandlerArr(final JSONArray arr, final ApiHandler handler, final BaseMapper mapper, String source) {
        if (handler != null) {
            try {
                if (arr == null)
                    handler.handle(mapper.mapAll(getCachedArray(source)));
                else
                    cacheResponse(source, arr, new FileCreatedHandler() {
                        @Override
                        public void handle() {
                            try {
                                handler.handle(mapper.mapAll(arr));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "handle: arr" + e.getMessage());
                            }
                        }
                    });
            } catch (JSONException e) {
                handler.handleError(600);
                Log.d(TAG, "raiseHandlerArr: " + e.getMessage());
            } catch (Exception ex) {
                handler.handleError(700);
                Log.d(TAG, "raiseHandlerArr: " + ex.getMessage());
            }

        }
    }

    /**
     * Object counterpart of the uncached raiseHandler, with the same 0, 600 and 700 outcomes.
     */
    protected void raiseHandler(JSONObject obj, ApiHandler handler, BaseMapper mapper) {
        if (handler != null) {
            if (obj == null) {
                handler.handleError(0);
                return;
            }
            try {
                handler.handle(mapper.map(obj));
            } catch (JSONException e) {
                Log.d(TAG, "raiseHandler: " + e.getMessage());
                handler.handleError(600);
            } catch (Exception ex) {
                handler.handleError(700);
                Log.d(TAG, "raiseHandler: " + ex.getMessage());
            }
        }
    }

    /**
     * Works like raiseHandlerArr for a single object. One difference: a JSONException inside the
     * cache callback is reported to the handler as 600.
     */
    protected void raiseHandler(final JSONObject obj, final ApiHandler handler, final BaseMapper mapper, String source) {
        if (handler != null) {
            try {
                if (obj == null)
                    handler.handle(mapper.map(getCachedObject(source)));
                else
                    cacheResponse(source, obj, new FileCreatedHandler() {
                        @Override
                        public void handle() {
                            try {
                                handler.handle(mapper.map(obj));
                            } catch (JSONException e) {
                                handler.handleError(600);
                                Log.d(TAG, "handle: " + e.getMessage());
                            }
                        }
                    });
            } catch (JSONException e) {
                handler.handleError(600);
                Log.d(TAG, "raiseHandler: " + e.getMessage());
            } catch (Exception ex) {
                handler.handleError(700);
                Log.d(TAG, "raiseHandler: " + ex.getMessage());
            }

        }
    }

    /**
     * Serializes the array and passes it to CacheFile with the source name and the callback that
     * the raiseHandler variants use to deliver mapped data.
     */
    protected void cacheResponse(String source, JSONArray response, FileCreatedHandler handler) {
        new CacheFile(source, handler).execute(response.toString());
    }

    protected void cacheResponse(String source, JSONObject response, FileCreatedHandler handler) {
        new CacheFile(source, handler).execute(response.toString());
    }

    /**
     * Gets its client from HttpClientFactory rather than building one here, so setHeader and
     * setShopId are not applied on this path.
     */
    protected AsyncHttpClient getClient() {
        return HttpClientFactory.getClient();
    }

    protected AsyncHttpClient getClient(String shopId) {
        // Replaces any existing shopid header with the given id; the literal "shopid" matches
        // Urls.SHOP_ID_Key.
        AsyncHttpClient client = getClient();
        client.removeHeader("shopid");
        client.addHeader("shopid", shopId);
        return client;
    }

    public void savePic(File file, final ApiHandler<String> handler) {
        // The library constructor's arguments turn off the no-response workaround and set ports 80
        // and 443. This client gets neither setHeader's device header and cookie nor a shop id,
        // and its 50000 ms timeout is 50 seconds.
        AsyncHttpClient uploadClient = new AsyncHttpClient(false, 80, 443);
        uploadClient.setTimeout(50000);
        RequestParams param = new RequestParams();
        try {
            // If the file cannot be opened, the error is only printed and the upload is still
            // posted without a file part.
            param.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        uploadClient.post("https://upload-backend.example/fa/AjaxRequest?action=UploadFile" + "&username=" + MySettings.username, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The server's "value" string is passed to handle. If it is missing, the
                    // exception is printed, handle is not called, and only finish runs.
                    String s = response.getString("value");
                    handler.handle(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.handleError(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.handleError(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.handleError(statusCode);
            }

            @Override
            public void onFinish() {
                // Called once the request ends, after either the success or the failure callback.
                handler.finish();
            }
        });
    }
}
