/*
 * Lists the shops that stock one product, and each row shows the shop's name, stock count, price
 * and picture next to an add-to-cart icon. Each view holder gets its own AddToCartHandler when it
 * is created. Each bind hands that handler the row's current Shop, so a click acts on whatever
 * shop the recycled row last showed. A click checks the global order switch and the shop's stock.
 * If both pass, it asks SingleProductActivity whether a pin for this product and shop is already
 * in the cart, and opens the add dialog only when it is not.
 */
package ir.eltevan.app.chidane.adapter.Holding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;

import java.util.ArrayList;

import www.shixon.com.R;

public class HoldingAdapter extends RecyclerView.Adapter<HoldingAdapter.MyHolder> {

    private LayoutInflater inflater;
    /**
     * The product every row belongs to; it is combined with the clicked shop to build the pin that
     * is checked against the cart.
     */
    private long productId;
    private Context context;
    private ArrayList<Shop> shops;

    public HoldingAdapter(Context context, ArrayList<Shop> shops, long productId) {
        this.context = context;
        this.shops = shops;
        inflater = LayoutInflater.from(context);
        this.productId = productId;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.holding_shop_item, parent, false);
        // There is one handler per holder rather than per row. It is reused across rebinds, and
        // only the shop it holds changes.
        return new MyHolder(v, new AddToCartHandler());
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        Shop shop = shops.get(position);
        // This must run on every bind; otherwise a recycled holder would keep the previous row's
        // shop and clicks would act on the wrong shop.
        holder.listener.setShop(shop);
        holder.nameTv.setText(shop.name);
        holder.inventoryTv.setText(String.valueOf(shop.quantity));
        holder.priceTv.setText(Utils.toCurrency(shop.price));
        Utils.setImage(shop.pic, holder.picIv);

    }

    @Override
    public int getItemCount() {

        Log.d("SSSSSSS", "getItemCount: " + shops.size());
        return shops.size();
    }

    //******************* my view holder *************************
    class MyHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        ImageView picIv;
        ImageView addToCartIv;
        TextView inventoryTv;
        TextView priceTv;

        AddToCartHandler listener;


        public MyHolder(View v, AddToCartHandler clickListener) {
            super(v);
            nameTv = v.findViewById(R.id.nameTv);
            picIv = v.findViewById(R.id.shopPic);
            addToCartIv = v.findViewById(R.id.addToCartIv);
            inventoryTv = v.findViewById(R.id.inventoryTv);
            priceTv = v.findViewById(R.id.priceTv);

            addToCartIv.setOnClickListener(clickListener);
            this.listener = clickListener;

        }


    }

    class AddToCartHandler implements View.OnClickListener {
        private Shop shop;

        public void setShop(Shop shop) {
            this.shop = shop;
        }

        @Override
        public void onClick(View v) {
            // Checks run in a fixed order: ordering disabled, then a quantity below one (zero or
            // negative), then a duplicate already in the cart. The add dialog opens only when all
            // three pass, and each failed check shows its own message.
            if (!MySettings.enableOrder)
                ShowMessage.show("امکان سفارش فعال نمی باشد");
            else if (shop.quantity < 1)
                ShowMessage.show("این محصول تمام شده است");
            else {

                // The zeros fill the pin's other numeric fields, so only the product id and the
                // shop take part in deciding whether this product from this shop is already in the
                // cart.
                if (SingleProductActivity.CheckItemCart(new OrderProductPin(productId, 0L, 0L, 0L, 0L, shop)))
                    ShowMessage.show(G.context.getResources().getString(R.string.this_product_is_available_in_the_shopping_cart));
                else {
                    SingleProductActivity.DialogAddToCard(shop);
                }
            }
        }
    }

}
