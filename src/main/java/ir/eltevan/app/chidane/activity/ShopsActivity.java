/*
 * Fetches the shop list once, when the screen is created, and shows it in a vertical list. A
 * loading indicator is raised before the request and dismissed in both callbacks. The adapter is
 * set only on success, so after an error the list stays empty and a message is shown.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.adapter.ShopsAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.HoldingService;

import java.util.ArrayList;

import www.shixon.com.R;

public class ShopsActivity extends BaseAppCompactActivity {

    HoldingService service;
    RecyclerView shopsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.holding_shops_list);
        // The service must be set before loadShops runs at the end of onCreate, since the request
        // goes through it.
        service = ServiceFactory.getHolding();
        shopsRecycler = findViewById(R.id.shopsRecycler);
        shopsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        loadShops();
    }

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    private void loadShops() {
        showLoading(true);
        service.getShops(0, new ApiHandler<ArrayList<Shop>>() {
            @Override
            public void handle(ArrayList<Shop> model) {
                dismissLoading();
                // ShopsActivity.this is passed rather than the application context, so the adapter
                // gets an activity context.
                shopsRecycler.setAdapter(new ShopsAdapter(model, ShopsActivity.this));
            }

            @Override
            public void handleError(int statusCode) {
                ShowMessage.show(getString(R.string.error_get));
                dismissLoading();
            }
        });
    }
}
