/*
 * Shows the shared list G.Pins in a vertical list, or an empty-state text when it has no entries.
 * The list is rebuilt on every resume. The adapter reports later changes through
 * ChangedDataHandler, which updates the action bar badge and switches to the empty text once the
 * list empties.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.eltevan.app.chidane.adapter.Holding.HoldingCartsAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class ShoppingCartsActivity extends BaseAppCompactActivity {

    RecyclerView recyclerView;
    TextView tvEmpty;

    @Override
    protected void onResume() {

        G.currentActivity = this;

        new SetActionBar(this, getSupportActionBar(), null);

        // Runs on each resume rather than once in onCreate, so the adapter is rebuilt from the
        // current contents of G.Pins.
        loadCarts();

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holding_carts);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.carts);
        recyclerView.setLayoutManager(new LinearLayoutManager(ShoppingCartsActivity.this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void loadCarts() {
        recyclerView.setAdapter(new HoldingCartsAdapter(getApplicationContext(), G.Pins, new ChangedDataHandler()));
        if (G.Pins.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Callback the adapter calls after it changes the list. Only the empty case is handled here,
     * so the list becomes visible again only through the next loadCarts.
     */
    public class ChangedDataHandler {
        public void changed(int size) {
            // The badge shows the size passed in by the adapter, not a count read from G.Pins
            // here.
            SetActionBar.badge.setText(String.valueOf(size));
            if (G.Pins.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
