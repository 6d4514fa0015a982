/*
 * Shows top brands as image-only RecyclerView rows, each loading the brand's picture after a
 * placeholder drawable is set. The brand list is held by reference, and the item count is taken
 * straight from it.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

import www.shixon.com.R;

public class TopBrandAdapter extends RecyclerView.Adapter<TopBrandAdapter.MyViewHolder> {

    private final ArrayList<ItemBrands> brands;

    public TopBrandAdapter(ArrayList<ItemBrands> brands) {

        this.brands = brands;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = G.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout_width and layout_height are not turned
        // into layout params here. The RecyclerView supplies default params when it adds the view.
        View view = inflater.inflate(R.layout.item_product_in_group_shop, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ItemBrands brand = brands.get(position);
        // Placeholder set before the brand image is passed to Utils.setImage, so a recycled row
        // drops the previous brand's picture.
        holder.img_main.setImageResource(R.drawable.image_test);

        Utils.setImage(brand.pic_link,holder.img_main);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * class holder of all value for this adapter between {@link TopBrandAdapter} and {@link RecyclerView}
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * value:image of brand
         */
        ImageView img_main;

        /**
         * value:view of item
         */
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Shadows ViewHolder's itemView with the same view; onBindViewHolder uses this field
            // for the click listener.
            this.itemView = itemView;
            img_main = itemView.findViewById(R.id.img_Main);
        }
    }
}
