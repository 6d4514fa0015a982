/*
 * Shows offered products in a RecyclerView list, one row per ItemProducts from the list given to
 * the constructor. Each view holder gets its own ProductClickHandler when it is created, and that
 * handler is attached to the row's clickable container. Binding then points the handler at the
 * row's current product, so a recycled row reports a click on whatever product it now shows.
 */
package ir.eltevan.app.chidane.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.eventHandlers.ProductClickHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.ArrayList;

import www.shixon.com.R;

public class OfferProductAdapter extends RecyclerView.Adapter<OfferProductAdapter.MyViewHolder> {

    /**
     * Holds the caller's list by reference, so later changes to it appear only after the adapter
     * is notified.
     */
    private final ArrayList<ItemProducts> products;

    public OfferProductAdapter(ArrayList<ItemProducts> products) {
        this.products = products;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(G.context);
        View v = inflater.inflate(R.layout.item_offer_product, parent, false);
        return new MyViewHolder(v, new ProductClickHandler());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemProducts product = products.get(position);
        //name
        holder.txt_name.setText(product.name);
        //image
        Utils.setImage(product.pic_link, holder.img_image);
        //off price
        holder.txt_OffPrice.setText(Utils.toCurrency(product.price));
        //listener
        holder.listener.setProduct(product);

        //starting price
        holder.txt_count.setText(String.format("از %s", Utils.toCurrency(product.minPrice)));

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ProductClickHandler listener;
        ImageView img_image;
        LinearLayout superV;
        TextView txt_name;
        TextView txt_OffPrice;
        TextView txt_Price;
        TextView txt_count;

        public MyViewHolder(View v, ProductClickHandler listener) {
            super(v);
            img_image = v.findViewById(R.id.img_image);
            txt_name = v.findViewById(R.id.txt_name);
            txt_OffPrice = v.findViewById(R.id.txt_OffPrice);
            txt_Price = v.findViewById(R.id.txt_Price);
            txt_count = v.findViewById(R.id.txt_count);
            superV= v.findViewById(R.id.superV);
            // Only the superV container takes clicks, not the whole item view.
            superV.setOnClickListener(listener);
            this.listener=listener;
        }
    }
}
