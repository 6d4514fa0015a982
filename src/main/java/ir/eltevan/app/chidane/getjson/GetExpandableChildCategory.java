/*
 * Fetches the child categories of one group in an expandable category list and shows them once
 * they arrive. The request goes to the address GetExpandableCategory.url builds for the id. On
 * success, the group's child list in GetExpandableCategory.listDataChild is refilled, the adapter
 * redraws and the group expands. Whatever the outcome, the header row's progress bar is then
 * hidden and its down arrow shown again.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;
import android.widget.ExpandableListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.adapter.ExpandableListAdapter;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.service.ItemCategory;
import ir.eltevan.app.chidane.service.ItemChildCategory;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

import www.shixon.com.R;

/** Loads a group's children into the expandable list, then expands the group. */
public class GetExpandableChildCategory {

    public GetExpandableChildCategory(int id, final int groupPosition, final ExpandableListAdapter adapter, final ExpandableListView parent, final View v) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(GetExpandableCategory.url(id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The list is found by the name of the group at groupPosition, so it must already
                // be stored under that name; it is refilled in place rather than replaced.
                ArrayList<ItemChildCategory> children = GetExpandableCategory.listDataChild.get(((ItemCategory) adapter.getGroup(groupPosition)).name);
                children.clear();
                for (int i = 0; i < response.length(); i++) {
                    ItemChildCategory c = new ItemChildCategory();
                    c.map(response.optJSONObject(i));
                    children.add(c);
                }
                adapter.notifyDataSetChanged();
                // Expanding only after notifyDataSetChanged means the group opens showing the new
                // children rather than the old ones.
                parent.expandGroup(groupPosition);
            }

            @Override
            public void onFinish() {
                // loopj calls onFinish after success or failure, so the header's spinner is not
                // left visible after a failed request either.
                v.findViewById(R.id.progressBarHeaderCategory).setVisibility(View.GONE);
                v.findViewById(R.id.imgDownHeaderCategory).setVisibility(View.VISIBLE);
            }
        });
    }
}
