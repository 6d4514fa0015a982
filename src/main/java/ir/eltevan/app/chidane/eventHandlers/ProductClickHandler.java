/*
 * Click listener that opens the product screen for one ItemProducts. It passes the product's id,
 * name, expiry and flags as intent extras and starts the screen from G.currentActivity. setProduct
 * must be called before any click.
 */
package ir.eltevan.app.chidane.eventHandlers;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemProducts;

public class ProductClickHandler implements View.OnClickListener {

    private ItemProducts product;

    @Override
    public void onClick(View view) {
        Intent intent = IntentFactory.ProductIntent();
        Log.i("ProductClickHandler", "onClick: ");
        // The same id goes in as both the parent and the product id. Forbid is sent inverted and
        // Type is fixed at 5.
        intent.putExtra("IdParentProduct", product.id);
        intent.putExtra("IdProduct", product.id);
        intent.putExtra("IsList", true);
        intent.putExtra("Title", product.name);
        intent.putExtra("Expire", product.expire);
        intent.putExtra("Type", 5);
        intent.putExtra("Forbid", !product.forbid);
        G.currentActivity.startActivity(intent);
    }

    public void setProduct(ItemProducts product) {
        this.product = product;
    }
}
