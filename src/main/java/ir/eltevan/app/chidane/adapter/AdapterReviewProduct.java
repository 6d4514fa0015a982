/*
 * Lists cart lines as invoice rows with product attributes, count, unit price and line total. The
 * list is chosen once, when the adapter is created: G.Pins when ShoppingCartActivity.shopId is
 * null or blank, and G.PinsShop otherwise. The adapter keeps that list object, so it reflects
 * later changes to the list but not a later change of shopId.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/** The invoice lines: the cart being bought (the shop's cart in holding mode) with count, unit price and total. */
public class AdapterReviewProduct extends BaseAdapter {
    private final ArrayList<OrderProductPin> pins = Utils.isNullOrWhitespace(ShoppingCartActivity.shopId) ? G.Pins : G.PinsShop;

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int position) {
        return pins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_review_cart, parent, false);
        OrderProductPin p = pins.get(position);
        // The unit price is Price times countPerUnit. For example, Price 2000 with countPerUnit 6
        // gives 12000, and a Count of 3 then gives a line total of 36000.
        double price = p.Price * p.countPerUnit;
        text(view, R.id.txtNameListShopping, p.ProductName);
        text(view, R.id.txtSizeListShoppingCart, p.SizeName);
        text(view, R.id.txtColorListShoppingCart, p.ColorName);
        text(view, R.id.txtCompanyListShoppingCart, p.CompanyName);
        text(view, R.id.txtCountReview, String.valueOf(p.Count));
        text(view, R.id.txtPriceReview, Utils.toCurrency(price));
        text(view, R.id.txtPriceItemListShopping, Utils.toCurrency(price * p.Count));
        return view;
    }

    private static void text(View row, int id, String s) {
        TextView tv = row.findViewById(id);
        tv.setText(s);
        // Empty attributes are hidden, so a product with no size or color shows no blank field for
        // it.
        tv.setVisibility(Utils.isNullOrWhitespace(s) ? View.GONE : View.VISIBLE);
    }
}
