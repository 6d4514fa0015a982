/*
 * Lists the child menus of one menu. The titles are fetched with a ParentId filter, shown in a
 * plain list, and a tapped row's JSON object is passed to GetSingleMenu.open.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.getjson.GetSingleMenu;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** The sub-menus of the menu "IdMenu" (titled "TitleMenu"); a tap opens one. */
public class ListMenuActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_menu);
        setTitle(getIntent().getStringExtra("TitleMenu"));
        final ListView lstMenu = findViewById(R.id.lstMenu);
        // The filter is URL-encoded, so IdMenu 7 gives "ParentId eq 7". A missing extra gives 0.
        GetSingleMenu.load("ParentId%20eq%20" + getIntent().getIntExtra("IdMenu", 0), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                ArrayList<String> titles = new ArrayList<>();
                for (int i = 0; i < response.length(); i++)
                    titles.add(response.optJSONObject(i).optString("Title"));
                // Titles are added in response order, so row i matches response object i, which
                // the click handler relies on.
                lstMenu.setAdapter(new ArrayAdapter<>(ListMenuActivity.this, android.R.layout.simple_list_item_1, titles));
                lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The final response array is captured, so the click opens the full JSON
                        // object of that row, not just its title.
                        GetSingleMenu.open(response.optJSONObject(position));
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global current activity is set on each resume so the shared helpers act on this
        // screen.
        G.currentActivity = this;
        setActionBar();
    }
}
