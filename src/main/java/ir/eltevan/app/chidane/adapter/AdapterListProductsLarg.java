/*
 * Binds each product in the shared G.item_products list to a large list row, reusing row views
 * through a ViewHolder kept in the view tag. Each bind reads global flags from MySettings,
 * SharedPanel and PicType to decide which of the price, rating, stock, timer and cart-shortcut
 * views show, so a change to those flags takes effect on the next bind. In holding mode the row
 * shows a minimum price and a shop count, and may run a countdown Timer stored in the holder.
 * Images load through the shared ImageLoader, with a listener that fades each URI in only the
 * first time it completes.
 */
package ir.eltevan.app.chidane.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Timer;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.PicType;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import www.shixon.com.R;

public class AdapterListProductsLarg extends BaseAdapter {

    /**
     * One listener per adapter, but the set of already shown URIs it checks is static, so fade
     * history is shared by every adapter using this class and lasts for the process.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private LayoutInflater inflater = LayoutInflater.from(G.context);


    /**
     * Reads the global list on each call, so after that list changes the adapter must be told
     * through notifyDataSetChanged before the ListView asks for rows again.
     */
    @Override
    public int getCount() {
        return G.item_products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the product; callers look the product up
        // in G.item_products themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child views are cached in the holder; later binds of that row skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_product_larg, parent, false);
            holder = new ViewHolder();
            holder.txtTitleListProduct        = convertView.findViewById(R.id.txtTitleListProduct);
            holder.imgListProduct             = convertView.findViewById(R.id.imgListProduct);
            holder.imgAddShoppingcart         = convertView.findViewById(R.id.imgAddShoppingcart);
            holder.txtPriceListProduct        = convertView.findViewById(R.id.txtPriceListProduct);
            holder.txtDesListProduct          = convertView.findViewById(R.id.txtDesListProduct);
            holder.txtOffPriceListProduct     = convertView.findViewById(R.id.txtOffPriceListProduct);
            holder.txtRateListProduct         = convertView.findViewById(R.id.txtRateListProduct);
            holder.txtCountListProduct        = convertView.findViewById(R.id.txtCountListProduct);
            holder.txt_Hour                   = convertView.findViewById(R.id.txt_Hour);
            holder.txt_Minute                 = convertView.findViewById(R.id.txt_Minute);
            holder.txt_Second                 = convertView.findViewById(R.id.txt_Second);
            holder.lnrTimer = convertView.findViewById(R.id.lnrTimer);
            holder.lnrRateAndOffPrice = convertView.findViewById(R.id.lnrRateAndOffPrice);
            holder.holdingPriceLnr = convertView.findViewById(R.id.holdingPriceLnr);
            holder.shopPriceLnr = convertView.findViewById(R.id.shopPriceLnr);
            holder.priceTv = convertView.findViewById(R.id.priceTv);
            holder.txt_count = convertView.findViewById(R.id.txt_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

      final ItemProducts itemProducts=G.item_products.get(position);




        // The cart shortcut shows only when the setting is on, stock is above zero and the product
        // is neither stuff nor forbid; every bind sets visibility both ways so a recycled row
        // never keeps its old state.
        if (MySettings.showShourtcutAddProduct && itemProducts.count>0  && !itemProducts.stuff && !itemProducts.forbid) {
           holder.imgAddShoppingcart.setVisibility(View.VISIBLE);
        }else {
            holder.imgAddShoppingcart.setVisibility(View.GONE);
        }
        // Holding mode swaps the rate and shop price rows for the holding price row, filled with
        // the formatted minimum price and the number of shops.
        if(MySettings.isHolding){
            holder.lnrRateAndOffPrice.setVisibility(View.GONE);
            holder.holdingPriceLnr.setVisibility(View.VISIBLE);
            holder.shopPriceLnr.setVisibility(View.GONE);
            holder.priceTv.setText(String.format("از %s", Utils.toCurrency(itemProducts.minPrice)));
            holder.txt_count.setText(String.format("در %d فروشگاه",itemProducts.numberOfShops));
        }else {
            holder.lnrRateAndOffPrice.setVisibility(View.VISIBLE);
            holder.shopPriceLnr.setVisibility(View.VISIBLE);
        }

        // A recycled row's countdown for its earlier product stops first.
        if (holder.timer != null)
            holder.timer.cancel();
        // A countdown starts only in holding mode with a non-blank offerDate; otherwise the timer
        // row is hidden.
        if(MySettings.isHolding && !Utils.isNullOrWhitespace(itemProducts.offerDate)){
            holder.lnrTimer.setVisibility(View.VISIBLE);
            holder.timer = new Timer(itemProducts.offerDate,holder.txt_Hour, holder.txt_Minute,holder.txt_Second,holder.lnrTimer);
            holder.timer.start2(itemProducts.offerDate,holder.txt_Hour, holder.txt_Minute,holder.txt_Second,holder.lnrTimer);
        }else {
            holder.lnrTimer.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so that it captures this position's product; the
        // stock it checks is the count read at bind time.
        holder.imgAddShoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (G.checkOnlineState()) {

                    // The cart lookup passes only the product id, with zero for the other numeric
                    // fields and null for the last; a match shows a centered long toast instead of
                    // the add dialog.
                    if (SingleProductActivity.CheckItemCart(new OrderProductPin(itemProducts.id, 0L, 0L, 0L, 0L, null))) {
                        Toast toast =Toast.makeText(G.context,G.context.getResources().getString(R.string.this_product_is_available_in_the_shopping_cart),Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else {
                        // Out of stock products get a fixed message instead of the dialog.
                        if(itemProducts.count>0)
                        ListProductActivity.dialogAddToCard(itemProducts);
                        else
                            ShowMessage.show("این محصول تمام شده است");
                    }
                } else
                    ShowMessage.show(G.context.getResources().getString(R.string.please_connect_to_the_internet));
            }
        });


        holder.txtTitleListProduct.setText(""+itemProducts.name);
        holder.txtDesListProduct.setText(""+itemProducts.description);
        // Equal prices mean no discount, so the struck price is hidden here; the price block below
        // sets the same view again.
        if (itemProducts.off_price==itemProducts.price) {
            holder.txtOffPriceListProduct.setVisibility(View.GONE);
        }
        // With stock, the text is the configured available text, or, when
        // SharedPanel.ReadStatusCount() is true, the stock label followed by the count, so count 7
        // gives the label then 7; without stock the configured not-available text is used.
        if (itemProducts.count>0) {
            if (!SharedPanel.ReadStatusCount()) {
                holder.txtCountListProduct.setText(""+MySettings.ProductAvailableText);
            } else {
                holder.txtCountListProduct.setText(G.context.getResources().getString(R.string.stock) + itemProducts.count);
            }
        }else
            holder.txtCountListProduct.setText(""+MySettings.ProductNotAvailableTex);

        // Rating shows only when it is above zero and MySettings.showRate is set; the text is the
        // rate label followed by the value.
        if (itemProducts.rate>0 & MySettings.showRate) {
            holder.txtRateListProduct.setVisibility(View.VISIBLE);
            holder.txtRateListProduct.setText(G.context.getResources().getString(R.string.rate)+itemProducts.rate);
        }else {
            holder.txtRateListProduct.setVisibility(View.GONE);
        }

        //************************************  Set Type Image
        switch (PicType.getType()) {
            case 0:
                holder.imgListProduct.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 1:
                holder.imgListProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                holder.imgListProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                holder.imgListProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        //************************************  Set Type Image



        ImageLoader.getInstance().displayImage(itemProducts.pic_link, holder.imgListProduct, G.options, animateFirstListener);

        // Runs on every row bind, not once per list.
        CustomProgress.Stop();




        // Forbid items show ForbidPriceText, with no struck-through price, and skip all the price
        // formatting and visibility rules below.
        if (itemProducts.forbid){
            holder.txtPriceListProduct.setText(""+ MySettings.ForbidPriceText);
            holder.txtPriceListProduct.setVisibility(View.VISIBLE);
            holder.txtOffPriceListProduct.setVisibility(View.GONE);
        }else {
            if (itemProducts.off_price!=itemProducts.price){
                holder.txtOffPriceListProduct.setVisibility(View.VISIBLE);
                // The original price is struck through and the discounted off_price becomes the
                // main price; each amount goes through its string form to a double, is formatted
                // by G.setNumberDecimal and gets the currency unit appended.
                holder.txtOffPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble(""+itemProducts.price)) + " " + Utils.currencyUnit());
                holder.txtOffPriceListProduct.setPaintFlags(holder.txtOffPriceListProduct.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txtPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble(""+itemProducts.off_price)) + " " + Utils.currencyUnit());
            }
            else {
                holder.txtOffPriceListProduct.setVisibility(View.GONE);
                holder.txtPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble(""+itemProducts.price)) + " " + Utils.currencyUnit());
            }

            // Prices show only when MySettings.showPrice is set and at least one item is in stock;
            // otherwise both price views are hidden.
            if (MySettings.showPrice && itemProducts.count>=1)
                holder.txtPriceListProduct.setVisibility(View.VISIBLE);
            else {
                holder.txtPriceListProduct.setVisibility(View.GONE);
                holder.txtOffPriceListProduct.setVisibility(View.GONE);
            }

            // A discount overrides the rule above: with showPrice off, price 100 and off_price 80,
            // both views are first hidden and then shown again here.
            if(itemProducts.off_price!=itemProducts.price){
                holder.txtPriceListProduct.setVisibility(View.VISIBLE);
                holder.txtOffPriceListProduct.setVisibility(View.VISIBLE);
            }
        }





        return convertView;
    }



    /**
     * Fades a loaded image in over 500 ms the first time its URI completes, recording the URI so
     * later loads of it, in any row, appear without the fade.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Entries are only added, never removed, in this code, and each lookup is a linear
         * contains over the list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URI unrecorded, so a later successful load of it still
            // fades in.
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

    /**
     * Holds the cached child views of one row plus the Timer it last started, so the next bind of
     * the recycled row can cancel that Timer.
     */
    class ViewHolder {
        Timer timer;
        TextView txtTitleListProduct;
        ImageView imgListProduct,imgAddShoppingcart;
        TextView txtPriceListProduct;
        TextView txtDesListProduct;
        TextView txtCountListProduct;
        TextView txtOffPriceListProduct;
        TextView txtRateListProduct;
        public TextView txt_Hour, txt_Minute, txt_Second,txt_count;
        public LinearLayout lnrTimer,lnrRateAndOffPrice,holdingPriceLnr,shopPriceLnr;
        public TextView priceTv;
    }

}
