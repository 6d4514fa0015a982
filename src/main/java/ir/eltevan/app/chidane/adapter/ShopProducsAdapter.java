/*
 * Binds a shop's product list to RecyclerView rows. Each row shows an image, a name and three
 * price lines, and a tap opens a product screen. The constructor fixes the shop id and builds the
 * two price labels once, so each bind only joins a label with a currency-formatted amount. On a
 * tap, the intent comes from IntentFactory.ProductIntent, gets the shop id added, and is started
 * by the current activity.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.ArrayList;

import www.shixon.com.R;

/**
 * adapter for showing the products of a shop
 */
public class ShopProducsAdapter extends RecyclerView.Adapter<ShopProducsAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so the adapter always reads the caller's current list
     * contents.
     */
    private final ArrayList<ItemProducts> list;
    private int shopId;
    private String shopName;
    private String feeShop;
    private String feeCustomer;

    public ShopProducsAdapter(ArrayList<ItemProducts> Products, int shopId, String name) {
        list = Products;
        this.shopId = shopId;
        shopName = name;
        // Label prefix built once from the shop name and placed before both the regular price and
        // the off price.
        feeShop = String.format("فی %s: ",shopName);
        feeCustomer = "فی مصرف کننده: ";
    }

    @Override
    public ShopProducsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the application-wide context held in G. Passing parent with
        // attachToRoot false still applies the RecyclerView's layout params without adding the
        // view to it.
        Context context = G.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_shop_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        final ItemProducts product = list.get(position);
        Utils.setImage(product.pic_link,holder.img_image);

        holder.txt_name.setText(product.name);
        holder.txt_Price.setText(feeShop + Utils.toCurrency(product.price));
        holder.txt_OffPrice.setText(feeShop + Utils.toCurrency(product.off_price));
        // The third line pairs the consumer label with off_price, the same amount shown on the
        // line above under the shop label.
        holder.txt_count.setText(feeCustomer + Utils.toCurrency(product.off_price));

        // A new listener is set on each bind so that a recycled row opens the product now bound to
        // it, captured through the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentFactory.ProductIntent(product);
                // The shop id goes in as an int extra under the key ShopId, next to whatever
                // ProductIntent already put in the intent.
                intent.putExtra("ShopId", shopId);
                // Started from G.currentActivity, so a tap requires that field to point at a live
                // activity.
                G.currentActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * class holder of all value of adapter between {@link ShopProducsAdapter} and {@link RecyclerView}
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * value:image of product
         */
        ImageView img_image;
        /**
         * value:name of product
         */
        TextView txt_name;
        /**
         * value:off price of product
         */
        TextView txt_OffPrice;
        /**
         * value:price of product
         */
        TextView txt_Price;
        /**
         * value:consumer price of product
         */
        TextView txt_count;
        /**
         * view of item item_shop_product
         */
        View itemView;

        /**
         *
         * finedViews and Design
         *
         * @param itemView view of item
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            // Stored in a field that shadows ViewHolder's own itemView with the same view;
            // onBindViewHolder attaches the click listener through it.
            this.itemView = itemView;
            img_image = itemView.findViewById(R.id.img_image);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_OffPrice = itemView.findViewById(R.id.txt_OffPrice);
            txt_Price = itemView.findViewById(R.id.txt_Price);
            txt_count = itemView.findViewById(R.id.txt_count);
        }


    }
}
