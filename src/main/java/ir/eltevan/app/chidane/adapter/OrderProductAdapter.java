/*
 * Fills the rows of an order review list from a list of OrderProduct, using the convertView and
 * ViewHolder pattern. getView inflates the layout and caches child lookups only when no recycled
 * view is given, then rebinds the whole row on every call. MySettings flags decide whether the
 * price blocks and the Latin name appear. The size, color and company blocks appear only when
 * their text is not blank, and the cart count is read from SharedPanel by row position. Creating
 * the adapter also calls CustomProgress.Stop.
 */
package ir.eltevan.app.chidane.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.Models.OrderProduct;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import www.shixon.com.R;

public class OrderProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OrderProduct> products;
    private ImageLoadingListener animateFirstListener = new AdapterBought.AnimateFirstDisplayListener();

    public OrderProductAdapter(List<OrderProduct> products) {

        this.products = products;
        inflater = LayoutInflater.from(G.context);
        CustomProgress.Stop();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the OrderProduct, so a caller of getItem gets an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // Inflation and the findViewById calls happen only for a new row; a recycled view brings
        // its ViewHolder back through the tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_list_review_cart, parent, false);

            holder = new ViewHolder();

            holder.llLatinName =   v.findViewById(R.id.llLatinName);
            holder.latinName =  v.findViewById(R.id.latinName);
            holder.llTotalPrice =   v.findViewById(R.id.llTotalPrice);
            holder.llPrice =   v.findViewById(R.id.llPrice);
            holder.txtNameListShopping =  v.findViewById(R.id.txtNameListShopping);
            holder.txtSizeListShoppingCart =  v.findViewById(R.id.txtSizeListShoppingCart);
            holder.txtColorListShoppingCart =  v.findViewById(R.id.txtColorListShoppingCart);
            holder.txtCompanyListShoppingCart =  v.findViewById(R.id.txtCompanyListShoppingCart);
            holder.txtPriceItemListShopping =  v.findViewById(R.id.txtPriceItemListShopping);
            holder.txtShowCountItemCart =  v.findViewById(R.id.txtShowCountItemCart);
            holder.txtPriceReview =  v.findViewById(R.id.txtPriceReview);
            holder.txtCountReview =  v.findViewById(R.id.txtCountReview);
            holder.txtNotAvailable =  v.findViewById(R.id.txtNotAvailable);

            holder.imgImageListShoppingCart =  v.findViewById(R.id.imgImageListShoppingCart);
            holder.imgSubtractionCountShoppingCart =  v.findViewById(R.id.imgSubtractionCountShoppingCart);
            holder.imgAddCountShoppingCart =  v.findViewById(R.id.imgAddCountShoppingCart);

            holder.lnrAddCountItemListShopping =   v.findViewById(R.id.lnrAddCountItemListShopping);
            holder.lnrSizeItemListShoppingCart =   v.findViewById(R.id.lnrSizeItemListShoppingCart);
            holder.lnrColorItemListShoppingCart =   v.findViewById(R.id.lnrColorItemListShoppingCart);
            holder.lnrCompanyItemListShoppingCart =   v.findViewById(R.id.lnrCompanyItemListShoppingCart);
            holder.lnrCountListShopping =   v.findViewById(R.id.lnrCountListShopping);

            // Storing the holder as the tag is what lets the else branch skip every lookup.
            v.setTag(holder);
        } else {
            holder = (OrderProductAdapter.ViewHolder) v.getTag();
        }

        // Both branches set visibility because a recycled view keeps whatever its previous row
        // left behind; setting only GONE would keep the blocks hidden after the flag turned false.
        if (MySettings.HideOrderDetailDelivery)
        {
            holder.llTotalPrice.setVisibility(View.GONE);
            holder.llPrice.setVisibility(View.GONE);
        }
        else {
            holder.llTotalPrice.setVisibility(View.VISIBLE);
            holder.llPrice.setVisibility(View.VISIBLE);
        }


        OrderProduct p = products.get(position);


        // The Latin name text is written only when its block is shown, and the hidden branch
        // leaves the old text in place.
        if (MySettings.ShowLatinNameDelivery){
            holder.llLatinName.setVisibility(View.VISIBLE);
            holder.latinName.setText(p.getLatinName());
        }else
            holder.llLatinName.setVisibility(View.GONE);


        holder.txtNameListShopping.setText(p.getName());
        // The line total and the unit price are converted to double before formatting.
        holder.txtPriceItemListShopping.setText(Utils.toCurrency(p.getTotal().doubleValue()));
        holder.txtPriceReview.setText(Utils.toCurrency(p.getPrice().doubleValue()));
        // The quantity is turned into a String because setText with a number argument would be
        // read as a string resource id.
        holder.txtCountReview.setText(String.valueOf(p.getQuantity()));

        // Each optional block is hidden when Utils.isNullOrWhitespace reports its value blank. For
        // example, a size of "  " hides the size block. Both branches set visibility again for
        // recycled rows.
        if (!Utils.isNullOrWhitespace(p.getSize())) {
            holder.lnrSizeItemListShoppingCart.setVisibility(View.VISIBLE);
            holder.txtSizeListShoppingCart.setText(p.getSize());

        } else {
            holder.lnrSizeItemListShoppingCart.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrWhitespace(p.getColorName())) {
            holder.lnrColorItemListShoppingCart.setVisibility(View.VISIBLE);
            holder.txtColorListShoppingCart.setText(p.getColorName());

        } else {
            holder.lnrColorItemListShoppingCart.setVisibility(View.GONE);
        }

        if (!Utils.isNullOrWhitespace(p.getCompany())) {
            holder.lnrCompanyItemListShoppingCart.setVisibility(View.VISIBLE);
            holder.txtCompanyListShoppingCart.setText(p.getCompany());

        } else {
            holder.lnrCompanyItemListShoppingCart.setVisibility(View.GONE);
        }

        // The count block is hidden on every bind, so no row in this list shows it.
        holder.lnrCountListShopping.setVisibility(View.GONE);

        // The count is looked up by row position, not by product, so it lines up with a product
        // only while both keep the same order.
        holder.txtShowCountItemCart.setText(SharedPanel.readCountItemCartShoppin(position) + "");

        Utils.setImage(p.getPiclink(), holder.imgImageListShoppingCart);
        return v;
    }

    class ViewHolder {
        TextView txtNameListShopping;
        public TextView txtCompanyListShoppingCart,txtColorListShoppingCart;
        public LinearLayout lnrCompanyItemListShoppingCart,lnrColorItemListShoppingCart;
        TextView txtPriceItemListShopping;

        TextView txtShowCountItemCart;
        TextView txtSizeListShoppingCart;

        TextView txtPriceReview;

        TextView txtCountReview;
        TextView txtNotAvailable;

        ImageView imgImageListShoppingCart;
        ImageView imgSubtractionCountShoppingCart;
        ImageView imgAddCountShoppingCart;

        LinearLayout lnrAddCountItemListShopping;
        LinearLayout lnrCountListShopping;
        LinearLayout lnrSizeItemListShoppingCart;

        LinearLayout llLatinName;
        LinearLayout llTotalPrice;
        LinearLayout llPrice;

        TextView latinName;
    }

    /**
     * Fades an image in only on its first successful load. Loaded URIs go into a static list
     * shared by every instance, so a later load of the same URI appears without animation. A null
     * bitmap records nothing, so the next successful load still fades in.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so every listener instance shares one record; the list is wrapped as
         * synchronized, so single contains and add calls are guarded.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
