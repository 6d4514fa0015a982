/*
 * Fetches the child categories of a category and shows them as the groups of CategoryActivity's
 * expandable list, each with an empty child list. The groups go into G.item_category and the
 * children map, both static so other code reaches the same adapter and map.
 */
package ir.eltevan.app.chidane.getjson;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.adapter.ExpandableListAdapter;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemCategory;
import ir.eltevan.app.chidane.service.ItemChildCategory;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;

/** Loads the sub-categories of a category into CategoryActivity's expandable list (groups only). */
public class GetExpandableCategory {
    public static ExpandableListAdapter listAdapterEx;
    /** Children of each group, by group name; GetExpandableChildCategory fills them. */
    public static HashMap<String, ArrayList<ItemChildCategory>> listDataChild = new HashMap<>();

    public GetExpandableCategory(int id) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(url(id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Clearing the list and swapping in a new map keeps a reload from adding a second
                // copy of the groups.
                G.item_category.clear();
                listDataChild = new HashMap<>();
                for (int i = 0; i < response.length(); i++) {
                    ItemCategory c = new ItemCategory();
                    c.map(response.optJSONObject(i));
                    G.item_category.add(c);
                    // Two groups with the same name share one child list, the later put replacing
                    // the earlier.
                    listDataChild.put(c.name, new ArrayList<ItemChildCategory>());
                }
                listAdapterEx = new ExpandableListAdapter(G.currentActivity, G.item_category, listDataChild);
                CategoryActivity.expListCategory.setAdapter(listAdapterEx);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the progress dialog stops
                // either way.
                CustomProgress.Stop();
            }
        });
    }

    /** The categories whose parent is this one (0 = the top level). */
    static String url(long id) {
        // For id 12 the query is ?$filter=ParentId eq 12&$orderby=Sort%20desc; for 0 or below it
        // filters on ParentId eq null, with the highest Sort first.
        return Urls.CATEGORY + "?$filter=ParentId eq " + (id > 0 ? String.valueOf(id) : "null") + "&$orderby=Sort%20desc";
    }
}
