/*
 * Binds the shared product list G.item_products into list rows, one item_list_product row per
 * entry, reusing rows through a ViewHolder kept as the view's tag. Each getView call reads the
 * product at its position and then sets, in order, the cart shortcut, the holding-mode price block
 * and countdown, the click handler, the texts, the image and finally the price views, whose last
 * step decides their final visibility. Static settings in MySettings, PicType and SharedPanel
 * decide which parts appear, so a change to them shows only as rows are rebound. A static listener
 * fades each image URI in only on its first completed load.
 */
package ir.eltevan.app.chidane.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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

public class AdapterListProducts extends BaseAdapter {

    private LayoutInflater inflater = LayoutInflater.from(G.context);
    /**
     * One listener serves every row; the URIs already faded in live in its class's static list, so
     * every instance of this adapter shares them.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public AdapterListProducts() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_logo)
                .showImageForEmptyUri(R.drawable.ic_logo)
                .showImageOnFail(R.drawable.ic_logo)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }


    /**
     * Reads the static G.item_products on each call, so after that list changes the adapter needs
     * notifyDataSetChanged before rows reflect it.
     */
    @Override
    public int getCount() {
        return G.item_products.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the ItemProducts entry; callers
     * needing the product must index G.item_products.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    /**
     * The id is the position, so ids shift whenever entries are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        final ViewHolder viewHolder;


        // Only a newly inflated row looks up its children; a recycled row gets the same holder
        // back from its tag, so every view touched below must be set on every bind or it keeps the
        // earlier product's state.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_product, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.txtTitleListProduct = view.findViewById(R.id.txtTitleListProduct);
            viewHolder.imgListProduct = view.findViewById(R.id.imgListProduct);
            viewHolder.imgAddShoppingcart = view.findViewById(R.id.imgAddShoppingcart);
            viewHolder.txtPriceListProduct = view.findViewById(R.id.txtPriceListProduct);
            viewHolder.txtDesListProduct = view.findViewById(R.id.txtDesListProduct);
            viewHolder.txtOffPriceListProduct = view.findViewById(R.id.txtOffPriceListProduct);
            viewHolder.txtRateListProduct = view.findViewById(R.id.txtRateListProduct);
            viewHolder.txtCountListProduct = view.findViewById(R.id.txtCountListProduct);

            viewHolder.txt_Hour = view.findViewById(R.id.txt_Hour);
            viewHolder.txt_Minute = view.findViewById(R.id.txt_Minute);
            viewHolder.txt_Second = view.findViewById(R.id.txt_Second);
            viewHolder.lnrTimer = view.findViewById(R.id.lnrTimer);
            viewHolder.lnrRateAndOffPrice = view.findViewById(R.id.lnrRateAndOffPrice);
            viewHolder.holdingPriceLnr = view.findViewById(R.id.holdingPriceLnr);
            viewHolder.shopPriceLnr = view.findViewById(R.id.shopPriceLnr);
            viewHolder.priceTv = view.findViewById(R.id.priceTv);
            viewHolder.txt_count = view.findViewById(R.id.txt_count);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        final ItemProducts itemProducts = G.item_products.get(i);
        // A product with count 0, or one marked stuff or forbid, gets no shortcut even with the
        // setting on.
        if (MySettings.showShourtcutAddProduct && itemProducts.count > 0 && !itemProducts.stuff && !itemProducts.forbid) {
            viewHolder.imgAddShoppingcart.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgAddShoppingcart.setVisibility(View.GONE);
        }

        // In holding mode the rate and shop price blocks give way to the holding block, filled
        // with the product's minimum price and its number of shops; outside holding mode only the
        // first two are made visible.
        if (MySettings.isHolding) {
            viewHolder.lnrRateAndOffPrice.setVisibility(View.GONE);
            viewHolder.holdingPriceLnr.setVisibility(View.VISIBLE);
            viewHolder.shopPriceLnr.setVisibility(View.GONE);

            viewHolder.priceTv.setText(String.format("از %s", Utils.toCurrency(itemProducts.minPrice)));
            viewHolder.txt_count.setText(String.format("در %d فروشگاه", itemProducts.numberOfShops));

        } else {
            viewHolder.lnrRateAndOffPrice.setVisibility(View.VISIBLE);
            viewHolder.shopPriceLnr.setVisibility(View.VISIBLE);
        }

        // A recycled row's countdown for its earlier product stops first.
        if (viewHolder.timer != null)
            viewHolder.timer.cancel();
        // The new Timer is kept in the holder so the cancel above stops it at the next bind; a
        // null or blank offerDate, or any product outside holding mode, hides the timer row and
        // leaves no timer running.
        if (MySettings.isHolding && !Utils.isNullOrWhitespace(itemProducts.offerDate)) {
            viewHolder.lnrTimer.setVisibility(View.VISIBLE);
            (viewHolder.timer = new Timer(itemProducts.offerDate, viewHolder.txt_Hour, viewHolder.txt_Minute, viewHolder.txt_Second, viewHolder.lnrTimer)).start2(itemProducts.offerDate, viewHolder.txt_Hour, viewHolder.txt_Minute, viewHolder.txt_Second, viewHolder.lnrTimer);
        } else viewHolder.lnrTimer.setVisibility(View.GONE);


        // A new listener is set on every bind and captures this bind's itemProducts, so a recycled
        // row's button acts on the product it now shows. Checks run in order: connectivity, then
        // whether the product is already in the cart, then stock as read at click time.
        viewHolder.imgAddShoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (G.checkOnlineState()) {
                    // The cart lookup gets a pin carrying only the product id, with the other
                    // values zero and null.
                    if (SingleProductActivity.CheckItemCart(new OrderProductPin(itemProducts.id, 0, 0, 0, 0, null))) {
                        Toast toast = Toast.makeText(G.context, G.context.getResources().getString(R.string.this_product_is_available_in_the_shopping_cart), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (itemProducts.count > 0) {
                        ListProductActivity.dialogAddToCard(itemProducts);
                    } else {
                        ShowMessage.show("این محصول تمام شده است");
                    }

                } else {
                    ShowMessage.show(G.context.getResources().getString(R.string.please_connect_to_the_internet));
                }

            }
        });


        // Concatenating with "" turns a null name or description into the text "null" instead of
        // throwing.
        viewHolder.txtTitleListProduct.setText("" + itemProducts.name);
        viewHolder.txtDesListProduct.setText("" + itemProducts.description);

        // With stock, the SharedPanel flag chooses between the configured availability text and
        // the stock label followed by the count, so count 7 shows the label then 7; a count of 0
        // or less shows the not-available text.
        if (itemProducts.count > 0) {
            if (!SharedPanel.ReadStatusCount()) {
                viewHolder.txtCountListProduct.setText("" + MySettings.ProductAvailableText);
            } else {
                viewHolder.txtCountListProduct.setText(G.context.getResources().getString(R.string.stock) + itemProducts.count);
            }

        } else {
            viewHolder.txtCountListProduct.setText("" + MySettings.ProductNotAvailableTex);
        }
        // Both operands are evaluated; the rate shows only when it is above zero and showRate is
        // set.
        if ((itemProducts.rate > 0) & (MySettings.showRate)) {
            viewHolder.txtRateListProduct.setVisibility(View.VISIBLE);
            viewHolder.txtRateListProduct.setText(G.context.getResources().getString(R.string.rate) + itemProducts.rate);
        } else {
            viewHolder.txtRateListProduct.setVisibility(View.GONE);
        }


        // PicType 0 stretches the image, 1 crops it to fill, 2 fits it inside, and any other value
        // falls back to cropping.
        switch (PicType.getType()) {
            case 0:
                viewHolder.imgListProduct.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 1:
                viewHolder.imgListProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                viewHolder.imgListProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                viewHolder.imgListProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }


        Log.d("PRO_URL", "getView: " + itemProducts.pic_link);


        // Blank links and this exact address, compared case-insensitively, are not passed to the
        // loader; they cancel a load still running for the row's earlier product and show no_pic.
        if (!TextUtils.isEmpty(itemProducts.pic_link.trim()) && !itemProducts.pic_link.toLowerCase().equals("http://images.example/null")) {

            // The shared G.options configure this load, and the listener fades the image in only
            // the first time its URI completes.
            ImageLoader.getInstance()
                    .displayImage(itemProducts.pic_link, viewHolder.imgListProduct, G.options, animateFirstListener);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imgListProduct);
            viewHolder.imgListProduct.setImageResource(R.drawable.no_pic);
        }
        // Called on every bind, so the first row drawn already reaches it.
        CustomProgress.Stop();

        // A forbid product shows ForbidPriceText in place of any price, with no struck-through
        // price, and the visibility rules below are skipped.
        if (itemProducts.forbid) {
            viewHolder.txtPriceListProduct.setText("" + MySettings.ForbidPriceText);
            viewHolder.txtPriceListProduct.setVisibility(View.VISIBLE);
            viewHolder.txtOffPriceListProduct.setVisibility(View.GONE);
        } else {
            // When the prices differ, the struck-through view shows the regular price and the main
            // view the off price: price 120000 with off_price 90000 shows 120000 struck and 90000,
            // each through G.setNumberDecimal and followed by the currency unit. The strike flag
            // is only ever added, and equal prices hide that view.
            if (itemProducts.off_price != itemProducts.price) {
                viewHolder.txtOffPriceListProduct.setVisibility(View.VISIBLE);
                viewHolder.txtOffPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble("" + itemProducts.price)) + " " + Utils.currencyUnit());
                viewHolder.txtOffPriceListProduct.setPaintFlags(viewHolder.txtOffPriceListProduct.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                viewHolder.txtPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble("" + itemProducts.off_price)) + " " + Utils.currencyUnit());

            } else {
                viewHolder.txtOffPriceListProduct.setVisibility(View.GONE);

                viewHolder.txtPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble("" + itemProducts.price)) + " " + Utils.currencyUnit());
            }


            // Prices show only with showPrice on and at least one in stock; otherwise both price
            // views are hidden.
            if (MySettings.showPrice && itemProducts.count >= 1) {
                viewHolder.txtPriceListProduct.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtPriceListProduct.setVisibility(View.GONE);
                viewHolder.txtOffPriceListProduct.setVisibility(View.GONE);
            }


            // This step overrides the one above for discounted products: with count 0 or showPrice
            // off, a product whose off_price differs from price still shows both prices.
            if (itemProducts.off_price != itemProducts.price) {
                viewHolder.txtPriceListProduct.setVisibility(View.VISIBLE);
                viewHolder.txtOffPriceListProduct.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }

    /**
     * Caches the row's child views after the single lookup at inflate time, plus the countdown
     * belonging to the row's current product.
     */
    class ViewHolder {
        /**
         * Null until a holding-mode offer starts a countdown in this row; kept so the next bind
         * can cancel it.
         */
        Timer timer;


        TextView txtTitleListProduct;
        ImageView imgListProduct;
        ImageView imgAddShoppingcart;
        TextView txtPriceListProduct;
        TextView txtDesListProduct;
        TextView txtOffPriceListProduct;
        TextView txtRateListProduct;
        TextView txtCountListProduct;


        public TextView txt_Hour;
        public TextView txt_Minute;
        public TextView txt_Second;
        public LinearLayout lnrTimer;
        public LinearLayout lnrRateAndOffPrice;
        public LinearLayout holdingPriceLnr;
        public LinearLayout shopPriceLnr;
        public TextView priceTv;
        public TextView txt_count;


    }


    /**
     * Later loads of an already recorded URI, such as a rebound row served from cache, appear
     * without the fade.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so shared by every instance of this listener class; it is only appended to,
         * growing by one entry per distinct URI. Each call is synchronized, but the contains check
         * and the add are separate calls.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load that completes without a bitmap is neither animated nor recorded, so a later
            // success can still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 1 ms duration makes this fade practically instant, unlike the grid
                    // adapter's 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 1);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
