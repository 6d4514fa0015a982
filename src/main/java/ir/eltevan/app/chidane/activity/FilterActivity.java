/*
 * Builds the filter screen for a category's product list and saves the user's choice into the
 * static FilterItems state. Two price spinners are filled from a fixed price table. Filter groups,
 * brands and depots are loaded asynchronously, and each group or brand item becomes a CheckBox
 * whose tag holds its id. On apply, the checked boxes and spinner positions are turned into
 * FilterItems values. Both buttons finish with RESULT_OK and an "isFilter" flag, so the caller
 * knows whether to filter.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.adapter.DepotAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.OkHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.FilterItems;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemCheckedFilter;
import ir.eltevan.app.chidane.service.SizeService;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * The filter of a category's product list (extra "IdCategory"): filter values, price range,
 * availability, brands and depot. It writes the choice to FilterItems and returns "isFilter".
 */
public class FilterActivity extends BaseAppCompactActivity {
    /**
     * Price steps shared by both spinners. A spinner position is an index into this array, so
     * position 2 means 500000. Adding or reordering a step changes which price a saved
     * position_min or position_max points to.
     */
    private static final long[] PRICES = {0, 100000, 500000, 1000000, 5000000, 20000000};
    private LinearLayout lnrFilters, lnrBrands;
    private Spinner spnMinPrice, spnMaxPrice, spnDepot;
    private CheckBox chkExist;

    @Override
    protected void onResume() {
        // Set again on resume so the global points back to this screen after returning from
        // another activity.
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        G.currentActivity = this;
        lnrFilters = findViewById(R.id.lnrFilters);
        lnrBrands = findViewById(R.id.lnrBrands);
        spnMinPrice = findViewById(R.id.spnMinPrice);
        spnMaxPrice = findViewById(R.id.spnMaxPrice);
        spnDepot = findViewById(R.id.spnDepot);
        chkExist = findViewById(R.id.chkExist);
        // Labels are built in PRICES order so each spinner row lines up with its array index.
        // Price 0 gets a fixed text instead of a formatted amount.
        ArrayList<String> prices = new ArrayList<>();
        for (long p : PRICES)
            prices.add(p == 0 ? "همه" : G.setNumberDecimal(p) + " " + Utils.currencyUnit());
        spnMinPrice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, prices));
        spnMaxPrice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, prices));
        // Restores the previous choice from FilterItems, which lives across openings of this
        // screen.
        spnMinPrice.setSelection(FilterItems.position_min);
        spnMaxPrice.setSelection(FilterItems.position_max);
        chkExist.setChecked(FilterItems.exist);

        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        // A missing "IdCategory" extra defaults to 0, giving ".../0/filters".
        client.get(Urls.CATEGORY + "/" + getIntent().getLongExtra("IdCategory", 0) + "/filters", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Each group adds a title TextView and then one CheckBox per item, so lnrFilters
                // mixes both view types.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject filter = response.optJSONObject(i);
                    TextView title = new TextView(G.context);
                    title.setText(filter.optString("Name"));
                    lnrFilters.addView(title);
                    JSONArray items = filter.optJSONArray("Items");
                    for (int j = 0; j < items.length(); j++) {
                        ItemCheckedFilter checked = new ItemCheckedFilter();
                        checked.id = items.optJSONObject(j).optInt("Id");
                        // The item keeps its group's id, so an applied filter records both the
                        // value and the group it belongs to.
                        checked.parent_id = filter.optInt("Id");
                        addCheck(lnrFilters, items.optJSONObject(j).optString("Name"), checked);
                    }
                }
            }
        });
        // Brand boxes carry their Id as a Long tag, which the apply handler casts back.
        client.get(Urls.BRAND, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                for (int i = 0; i < response.length(); i++)
                    addCheck(lnrBrands, response.optJSONObject(i).optString("Name"), response.optJSONObject(i).optLong("Id"));
            }
        });
        // The shared depot list is emptied before SizeService.getDepots runs. The spinner gets an
        // adapter over G.depots only when handleOk is called.
        G.depots.clear();
        SizeService.getDepots(new OkHandler() {
            @Override
            public void handleOk() {
                spnDepot.setAdapter(new DepotAdapter(G.depots));
            }
        });

        findViewById(R.id.btnApplyFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh lists on every apply replace the earlier selection instead of appending to
                // it.
                FilterItems.arrayCheckedFilters = new ArrayList<>();
                FilterItems.arrayCheckedBrands = new ArrayList<>();
                // The instanceof test skips the group title TextViews that sit between the boxes.
                for (int i = 0; i < lnrFilters.getChildCount(); i++)
                    if (lnrFilters.getChildAt(i) instanceof CheckBox && ((CheckBox) lnrFilters.getChildAt(i)).isChecked())
                        FilterItems.arrayCheckedFilters.add((ItemCheckedFilter) lnrFilters.getChildAt(i).getTag());
                // lnrBrands gets views only through addCheck, so each child is cast straight to
                // CheckBox.
                for (int i = 0; i < lnrBrands.getChildCount(); i++)
                    if (((CheckBox) lnrBrands.getChildAt(i)).isChecked())
                        FilterItems.arrayCheckedBrands.add((Long) lnrBrands.getChildAt(i).getTag());
                // True when at least one brand is checked.
                FilterItems.IsBrands = FilterItems.arrayCheckedBrands.size() > 0;
                FilterItems.exist = chkExist.isChecked();
                FilterItems.position_min = spnMinPrice.getSelectedItemPosition();
                FilterItems.position_max = spnMaxPrice.getSelectedItemPosition();
                // Turns the spinner positions back into amounts. Position 0 is price 0, the row
                // with the fixed label.
                FilterItems.min_price = PRICES[FilterItems.position_min];
                FilterItems.max_price = PRICES[FilterItems.position_max];
                // The id is whatever DepotAdapter reports for the selected row.
                FilterItems.depotId = spnDepot.getSelectedItemId();
                finishWith(true);
            }
        });
        findViewById(R.id.btnRemoveFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves FilterItems as it is and only reports that no filter should be applied.
                finishWith(false);
            }
        });
    }

    /**
     * Builds an unchecked box whose tag carries the id (an ItemCheckedFilter or a Long) that the
     * apply handler reads back.
     */
    private void addCheck(LinearLayout parent, String text, Object tag) {
        CheckBox check = new CheckBox(this);
        check.setText(text);
        check.setTag(tag);
        parent.addView(check);
    }

    /**
     * Both outcomes return RESULT_OK, so the caller must read "isFilter" to tell apply from
     * remove.
     */
    private void finishWith(boolean isFilter) {
        setResult(RESULT_OK, new Intent().putExtra("isFilter", isFilter));
        finish();
    }
}
