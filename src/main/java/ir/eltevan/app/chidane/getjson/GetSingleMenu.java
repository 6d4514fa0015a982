/*
 * Loads shop menus from the mobilemenu endpoint and opens the screen a menu entry calls for. load
 * sends an OData query with the caller's filter, sorted by Sort descending. The constructor uses
 * load to fetch one menu by id and passes the first match to open. open chooses a child list, an
 * outside viewer or one of two web view screens from the entry's fields.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.activity.ListMenuActivity;
import ir.eltevan.app.chidane.activity.WebViewActivity;
import ir.eltevan.app.chidane.activity.WebViewMenuActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Opens one menu of the shop (from a link) by its id. */
public class GetSingleMenu {

    public GetSingleMenu(int id) {
        // The filter is passed already URL-encoded, with %20 for spaces, because load puts it into
        // the address as it is.
        load("Id%20eq%20" + id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // An empty result opens nothing.
                if (response.length() > 0)
                    open(response.optJSONObject(0));
            }
        });
    }

    /** Menus of the shop matching the OData filter. */
    public static void load(String filter, JsonHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get("https://" + MySettings.domain + "/fa/mobilemenu?$filter=" + filter + "&$orderby=Sort%20desc", handler);
    }

    /** A menu with children lists them; a link opens its page or the browser; otherwise its text is shown. */
    public static void open(JSONObject m) {
        String title = m.optString("Title"), content = m.optString("Content");
        int type = m.optInt("Type");
        Intent intent;
        // HasChild is checked first, so a menu with children lists them whatever its Type.
        if (m.optBoolean("HasChild")) {
            intent = new Intent(G.context, ListMenuActivity.class);
            intent.putExtra("IdMenu", m.optInt("Id"));
            intent.putExtra("TitleMenu", title);
        } else if (type == 3) {
            // Type 3 hands Content, parsed as a URI, to any app that can view it.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
        } else {
            // Types 1 and 2 use WebViewActivity and any other type uses WebViewMenuActivity;
            // StateUrl is true only for type 1, and NoAccess is true when Location is the string
            // -1.
            intent = new Intent(G.context, type == 1 || type == 2 ? WebViewActivity.class : WebViewMenuActivity.class);
            intent.putExtra("TypeHtml", title);
            intent.putExtra("Content", content);
            intent.putExtra("StateUrl", type == 1);
            intent.putExtra("NoAccess", m.optString("Location").equals("-1"));
        }
        G.currentActivity.startActivity(intent);
    }
}
