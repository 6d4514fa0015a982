/*
 * Looks up one category by id and opens the matching screen: CategoryActivity when it has
 * children, otherwise ListProductActivity with its products. Both intents carry the given title
 * and the category's Forbid flag. The progress indicator is stopped when the request ends,
 * whatever its result.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Opens a category by id (from a link): its category page when it has children, else its products. */
public class GetObjectCategory {

    public GetObjectCategory(final int id, final String title) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        // The OData filter asks for the category whose Id equals id; only the first object of the
        // result is used.
        client.get(Urls.CATEGORY + "?$filter=Id eq " + id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                JSONObject c = response.optJSONObject(0);
                // No match gives an empty array, so nothing opens, while onFinish still stops the
                // progress.
                if (c == null)
                    return;
                Intent intent;
                if (c.optBoolean("HasChild")) {
                    intent = new Intent(G.context, CategoryActivity.class);
                    intent.putExtra("IdParent", id);
                } else {
                    intent = new Intent(G.context, ListProductActivity.class);
                    intent.putExtra("IdParentProduct", id);
                    intent.putExtra("IsCategory", true);
                    // Only the product list intent gets IsCategory and HasFilter.
                    intent.putExtra("HasFilter", c.optBoolean("HasFilter"));
                }
                intent.putExtra("Title", title);
                intent.putExtra("Forbid", c.optBoolean("Forbid"));
                G.currentActivity.startActivity(intent);
            }

            @Override
            public void onFinish() {
                CustomProgress.Stop();
            }
        });
    }
}
