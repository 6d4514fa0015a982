/*
 * Shows the code and total of the placed order. It empties the cart of the shop that was bought
 * from, or the whole cart, saves and recounts it, and resets the order parameters and discount
 * code. Back goes to the main screen.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;

import www.shixon.com.R;

/** The placed order: its code and total. The bought cart is emptied, the next order starts fresh; back leads to the main screen. */
public class ResultBuyActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_buy);
        // Expects extras "Code" and "TotalPrice"; without extras, b is null.
        Bundle b = getIntent().getExtras();
        ((TextView) findViewById(R.id.txtCodeResultBuy)).setText(b.getString("Code"));
        ((TextView) findViewById(R.id.txtTotalPriceResultBuy)).setText(Utils.toCurrency(b.getDouble("TotalPrice")));
        // A blank shop id means the whole cart was bought, so every pin is removed. Otherwise only
        // that shop's pins go.
        if (Utils.isNullOrWhitespace(ShoppingCartActivity.shopId))
            G.Pins.clear();
        else
            G.clearShopPins(ShoppingCartActivity.shopId);
        // The cart is saved and the badge recounted after the removal, so both show the emptied
        // cart.
        SharedPanel.writePins();
        G.initBadge();
        // Resets so the next order does not reuse the parameters or the discount code.
        InfoBuy.OrderParams = null;
        InfoBuy.DISCOUNT_CODE = "";
        findViewById(R.id.lnrBackResultBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes the screens above an existing main screen instead of stacking a new
        // one over the checkout flow.
        Intent intent = new Intent(G.context, IntentFactory.mainActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
