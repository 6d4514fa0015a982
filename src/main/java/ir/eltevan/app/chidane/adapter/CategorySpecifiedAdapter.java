/*
 * Shows a flat list of categories as rows with a title and a rounded, cached image, and turns a
 * tap on a row into navigation. The constructor fixes the image options once. onBindViewHolder
 * reads the item at the position, starts its image load through the shared ImageLoader and
 * installs a click listener that captures that item. Tapping a category with children opens
 * CategoryActivity for it, while tapping one without children opens ListProductActivity for its
 * products. The fade-in on first display comes from the listener nested in
 * AdapterListAllCategories.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemAllCategories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import www.shixon.com.R;

public class CategorySpecifiedAdapter extends RecyclerView.Adapter<CategorySpecifiedAdapter.MyViewHolder> {

    private final ArrayList<ItemAllCategories> category_specified ;
    /**
     * One fade-in listener from AdapterListAllCategories serves every row this adapter binds.
     */
    private ImageLoadingListener animateFirstListener = new AdapterListAllCategories.AnimateFirstDisplayListener();
    private DisplayImageOptions options;


    /**
     * The list is kept by reference, so row count and contents follow whatever the caller later
     * puts in it.
     */
    public CategorySpecifiedAdapter(ArrayList<ItemAllCategories> category_specified) {
        this.category_specified = category_specified;

        // Loading, an empty URI and a failed load all show the ic_logo drawable. Loaded images are
        // cached in memory and on disk and drawn with a corner radius of 5.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_logo)
                .showImageForEmptyUri(R.drawable.ic_logo)
                .showImageOnFail(R.drawable.ic_logo)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached (false), so the parent's layout
        // params apply and RecyclerView adds the view itself.
        View view = LayoutInflater.from(G.context).inflate(R.layout.item_all_categories, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ItemAllCategories  itemCategory = category_specified.get(position);
        holder.txt_TitleCategory.setText(itemCategory.name);
        ImageLoader.getInstance().displayImage(itemCategory.pic_link, holder.img_ImageCategory, options, animateFirstListener);
        // The listener is replaced on every bind, so a recycled row opens the category now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A category with children opens the category screen keyed by IdParent. A leaf
                // opens the product list keyed by IdParentProduct, with IsCategory true and IsList
                // false.
                if (itemCategory.has_child) {
                    Intent intent = new Intent(G.context, CategoryActivity.class);
                    intent.putExtra("Title", itemCategory.name);
                    intent.putExtra("IdParent", itemCategory.id);
                    intent.putExtra("Forbid", itemCategory.forbid);
                    intent.putExtra("HasFilter", itemCategory.has_filter);
                    // The intent is built with the application context but launched from the
                    // current activity.
                    G.currentActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(G.context, ListProductActivity.class);
                    intent.putExtra("IdParentProduct", itemCategory.id);
                    intent.putExtra("IsList", false);
                    intent.putExtra("Title", itemCategory.name);
                    intent.putExtra("Forbid", itemCategory.forbid);
                    intent.putExtra("HasFilter", itemCategory.has_filter);
                    intent.putExtra("IsCategory", true);
                    G.currentActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return category_specified.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_TitleCategory;
        ImageView img_ImageCategory;

        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            txt_TitleCategory = itemView.findViewById(R.id.txtTitleItemAllCategories);
            img_ImageCategory = itemView.findViewById(R.id.imgItemAllCategories);
            // The serif bold typeface is set once when the holder is created, not on each bind.
            txt_TitleCategory.setTypeface(Typeface.SERIF, Typeface.BOLD);
        }


    }

    /* Fades an image in the first time it is displayed */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one record of shown URIs is shared by every instance and
         * thread. The shown code only ever adds to it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a URI fades in over 500 ms and records the
                // URI. A later load of the same URI, even in another row, appears without a fade.
                // A null bitmap skips all of this.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
