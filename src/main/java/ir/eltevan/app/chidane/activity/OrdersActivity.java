/*
 * Shows a list of orders fetched from the order service, together with an optional product name
 * and a total profit. onCreate binds the views, shows the loading indicator and calls loadOrders,
 * and the search icon repeats that call using the text in the serial field. loadOrders passes that
 * text to service.getAll, and the ApiHandler callback dismisses the indicator and fills the list,
 * the product name and the total. When MySettings.isHolding is false, the search row and the total
 * row are hidden, but the list is still loaded.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.OrdersWithProfit;
import ir.eltevan.app.chidane.adapter.OrdersAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.service.OrderService;

import www.shixon.com.R;

public class OrdersActivity extends BaseAppCompactActivity {

    /**
     * These are assigned in onCreate and point at this instance's views.
     */
    public ListView lstOrders;
    public View emptyView;
    private EditText etSearch;
    private TextView tvProductName;
    private ImageView ivSearch;
    /**
     * Obtained from ServiceFactory in onCreate before the first loadOrders call, which needs it to
     * be non-null.
     */
    OrderService service;
    private LinearLayout totalLl, searchLL;
    private TextView totalProfitTv;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(OrdersActivity.this, actionBar, null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        G.currentActivity = this;

        service = ServiceFactory.orderService();
        // Each showLoading(true) is matched by dismissLoading in both the success and the error
        // callback of loadOrders.
        showLoading(true);

        totalLl = findViewById(R.id.totalProfitLl);
        totalProfitTv = findViewById(R.id.totalProfitTv);

        lstOrders = findViewById(R.id.lstOrders);
        emptyView = findViewById(R.id.empty);
        ivSearch = findViewById(R.id.searchorderIv);
        ivSearch.setColorFilter(G.context.getResources().getColor(R.color.black));
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                loadOrders();
            }
        });
        tvProductName = findViewById(R.id.productNameTv);
        etSearch = findViewById(R.id.serialEt);
        searchLL = findViewById(R.id.searchLL);
        // The hidden search row still exists, so loadOrders reads etSearch and sends its empty
        // text when the row is gone.
        if (!MySettings.isHolding) {
            searchLL.setVisibility(View.GONE);
            totalLl.setVisibility(View.GONE);
        }

        loadOrders();
    }

    private void loadOrders() {
        // Each call builds a new OrdersAdapter from the response, replacing the previous list
        // rather than appending to it.
        service.getAll(etSearch.getText().toString(), new ApiHandler<OrdersWithProfit>() {
            @Override
            public void handle(OrdersWithProfit model) {
                dismissLoading();
                // The empty view is attached only once a response arrives, so the empty message is
                // not shown while the first request is loading.
                lstOrders.setEmptyView(emptyView);
                lstOrders.setAdapter(new OrdersAdapter(getApplicationContext(), model.orders));
                // A null or blank product name hides the label instead of showing empty text.
                if (!Utils.isNullOrWhitespace(model.productName)) {
                    tvProductName.setVisibility(View.VISIBLE);
                    tvProductName.setText(model.productName);
                } else {
                    tvProductName.setVisibility(View.GONE);
                }
                totalProfitTv.setText(Utils.toCurrency(model.totalProfit));
            }

            @Override
            public void handleError(int statusCode) {
                // On error the existing adapter is kept, so a failed search leaves the previous
                // results in place.
                lstOrders.setEmptyView(emptyView);
                dismissLoading();
            }
        });
    }
}
