/*
 * Loads the delivery man's assigned orders, newest date first, shows each order's code, receiver
 * and address, and opens DetailsMissionActivity with the tapped order's Id.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** The delivery man's missions (orders given to him); a mission opens DetailsMissionActivity. */
public class MissionActivity extends BaseAppCompactActivity {
    private ListView lstMission;

    @Override
    protected void onResume() {
        setActionBar();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        lstMission = findViewById(R.id.lstMission);
        // The loading view is dismissed in both handlers below.
        showLoading(true);
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        // The server sorts by Date descending, so the first row is the newest mission.
        client.get(Urls.DELIVERY_ORDERS + "?$orderby=Date%20desc", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                dismissLoading();
                // ids is kept parallel to rows, so a tapped position i maps to the Id of response
                // object i.
                final ArrayList<Integer> ids = new ArrayList<>();
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    ids.add(o.optInt("Id"));
                    rows.add("سفارش " + o.optString("Code") + " - " + o.optString("ReceiverName") + "\n" + o.optString("Address"));
                }
                // Set only after the load. With no adapter the list counts as empty, so setting it
                // earlier would show the no-mission text while loading.
                lstMission.setEmptyView(findViewById(R.id.txtNoMission));
                lstMission.setAdapter(new ArrayAdapter<>(MissionActivity.this, android.R.layout.simple_list_item_1, rows));
                lstMission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(MissionActivity.this, DetailsMissionActivity.class);
                        // The Id is stored as an int extra.
                        intent.putExtra("IdMission", ids.get(position));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissLoading();
                ShowMessage.show(R.string.error_get);
            }
        });
    }
}
