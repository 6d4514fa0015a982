/*
 * Shows the pins of one ReferDetail as a vertical list. onCreate reads the id and oid extras and
 * calls setHandler, which fetches the detail through the order service's getSupp. When the result
 * arrives, setHandler installs a ReferItemAdapter built from it.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ir.eltevan.app.chidane.Models.ReferDetail;
import ir.eltevan.app.chidane.adapter.ReferItemAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.service.OrderService;

import www.shixon.com.R;

public class ReferActivity extends BaseAppCompactActivity {
    private RecyclerView list;
    /**
     * Both come from the launching intent's extras and are passed to getSupp as (oid, id), in that
     * order.
     */
    long id, oid;
    OrderService referService;
    ReferDetail detail;

    @Override
    protected void onResume() {
        G.currentActivity = this;

        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_refer_ctivity);
        referService = ServiceFactory.orderService();
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        list.setHasFixedSize(true);
        // getExtras() must be non-null, so the launching intent has to carry extras; a missing key
        // reads as 0.
        id = getIntent().getExtras().getLong("id");
        oid = getIntent().getExtras().getLong("oid");
        setHandler();
    }

    private void setHandler() {
        // Loading is dismissed in both callbacks. On error no adapter is set and the list stays
        // empty; on success the model is also kept in detail.
        showLoading(true);
        referService.getSupp(oid,id, new ApiHandler<ReferDetail>() {
            @Override
            public void handle(ReferDetail model) {
                detail = model;
                list.setAdapter(new ReferItemAdapter(model.getPins(), getApplicationContext()));
                dismissLoading();
            }

            @Override
            public void handleError(int statusCode) {
                dismissLoading();
            }
        });
    }
}
