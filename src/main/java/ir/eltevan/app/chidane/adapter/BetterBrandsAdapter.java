/*
 * Shows brand logos in a RecyclerView, and by default opens a product list for the tapped brand.
 * Each holder owns one BrandHandler. onBindViewHolder writes the brand's id and name into it, so a
 * click uses whichever brand was last bound to that row. Passing linkTo false keeps the logos but
 * attaches no click listener.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

import www.shixon.com.R;

public class BetterBrandsAdapter extends RecyclerView.Adapter<BetterBrandsAdapter.MyViewHolder> {
    /**
     * True unless the second constructor passes false.
     */
    private boolean linkTo = true;
    private final ArrayList<ItemBrands> brands;

    public BetterBrandsAdapter(ArrayList<ItemBrands> brands) {
        this.brands = brands;
    }

    public BetterBrandsAdapter(ArrayList<ItemBrands> brands, boolean linkTo) {
        this.brands = brands;
        this.linkTo = linkTo;
    }


    @Override
    public BetterBrandsAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from the XML aren't applied.
        View view = LayoutInflater.from(G.context).inflate(R.layout.item_better_brands, null, false);
        return new BetterBrandsAdapter.MyViewHolder(view, new BetterBrandsAdapter.BrandHandler());
    }

    @Override
    public void onBindViewHolder(BetterBrandsAdapter.MyViewHolder holder, int position) {
        ItemBrands brand = brands.get(position);

        // Resets to the placeholder first, so a recycled view starts from the default logo rather
        // than the last brand's.
        holder.img_image.setImageResource(R.drawable.ic_logo);
        Utils.setImage(brand.pic_link, holder.img_image);

        // The handler is updated even when linkTo is false; it is just never attached then.
        holder.listener.setBrandId(brand.id);
        holder.listener.setBrandName(brand.name);
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView img_image;
        BrandHandler listener;

        public MyViewHolder(View itemView, BrandHandler listener) {
            super(itemView);
            this.itemView = itemView;


            img_image = itemView.findViewById(R.id.img_image);

            this.listener = listener;

            // Read when the holder is created, so linkTo must be set through the constructor.
            if(BetterBrandsAdapter.this.linkTo)
            itemView.setOnClickListener(listener);
        }
    }

    class BrandHandler implements View.OnClickListener{

        private int brandId;
        private String brandName;

        @Override
        public void onClick(View view) {
            // Opens the product list filtered by brand, using the id and name last set by
            // onBindViewHolder.
            Intent intent = new Intent(G.context, ListProductActivity.class);
            intent.putExtra("IsList", false);
            intent.putExtra("IsBrands", true);
            intent.putExtra("Title", this.brandName);
            intent.putExtra("IdBrands", this.brandId);
            G.currentActivity.startActivity(intent);
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }
    }
}
