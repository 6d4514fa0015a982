/*
 * Grid version of the product adapter: each G.item_products entry becomes an
 * item_list_product_grid cell, reused through a ViewHolder kept in the view's tag. getView binds
 * in a fixed order: cart shortcut, holding-mode price block and countdown, click handler, prices,
 * title and description, stock text, rate, then image scale and image. The off-price view is
 * hidden with INVISIBLE rather than GONE, so the cell keeps its space. Image links go to the
 * loader with no blank check, and a static listener fades each URI in over 500 ms on its first
 * completed load.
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

public class AdapterListProductsGrid extends BaseAdapter {

    private LayoutInflater inflater = LayoutInflater.from(G.context);
    /**
     * One listener for every cell; the URIs already faded in are held in its class's static list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    @Override
    public int getCount() {
        // Size of the static G.item_products at call time; the grid picks up changes only after
        // notifyDataSetChanged.
        return G.item_products.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the product.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;


        // Lookups run only for a new cell; a recycled cell reuses the tagged holder and keeps
        // whatever the previous bind set unless a step below overwrites it.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_product_grid, viewGroup, false);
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
        // Hidden for out-of-stock, stuff or forbid products, and whenever the shortcut setting is
        // off.
        if (MySettings.showShourtcutAddProduct && itemProducts.count > 0 && !itemProducts.stuff && !itemProducts.forbid) {
            viewHolder.imgAddShoppingcart.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgAddShoppingcart.setVisibility(View.GONE);
        }

        // Holding mode swaps the rate and shop price blocks for the holding block with the minimum
        // price and shop count; the other branch re-shows the first two.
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
        // Stored in the holder so the cancel above stops it when the cell is rebound; with no
        // offer date, or outside holding mode, the timer row is hidden.
        if (MySettings.isHolding && !Utils.isNullOrWhitespace(itemProducts.offerDate)) {
            viewHolder.lnrTimer.setVisibility(View.VISIBLE);
            (viewHolder.timer = new Timer(itemProducts.offerDate, viewHolder.txt_Hour, viewHolder.txt_Minute, viewHolder.txt_Second, viewHolder.lnrTimer)).start2(itemProducts.offerDate, viewHolder.txt_Hour, viewHolder.txt_Minute, viewHolder.txt_Second, viewHolder.lnrTimer);
        } else viewHolder.lnrTimer.setVisibility(View.GONE);


        // Re-created each bind to capture the product now in this cell; it checks connectivity,
        // then cart membership by id alone, then stock at click time, before opening the add
        // dialog.
        viewHolder.imgAddShoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (G.checkOnlineState()) {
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


        // For a forbid product only the price text changes; neither price view's visibility is set
        // here, so both keep what the previous bind of this cell left, apart from the equal-price
        // step further down.
        if (itemProducts.forbid) {
            viewHolder.txtPriceListProduct.setText("" + MySettings.ForbidPriceText);
        } else {

            // Price 50000 with off_price 40000 shows 50000 struck through and 40000 as the main
            // price, both through G.setNumberDecimal plus the currency unit.
            if (itemProducts.off_price != itemProducts.price) {
                viewHolder.txtOffPriceListProduct.setVisibility(View.VISIBLE);
                viewHolder.txtOffPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble("" + itemProducts.price)) + " " + Utils.currencyUnit());
                viewHolder.txtOffPriceListProduct.setPaintFlags(viewHolder.txtOffPriceListProduct.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.txtPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble("" + itemProducts.off_price)) + " " + Utils.currencyUnit());

            } else {
                // INVISIBLE keeps the line's space in the cell while hiding it.
                viewHolder.txtOffPriceListProduct.setVisibility(View.INVISIBLE);
                viewHolder.txtPriceListProduct.setText(G.setNumberDecimal(Double.parseDouble("" + itemProducts.price)) + " " + Utils.currencyUnit());
            }

            // Without showPrice or stock the main price leaves the layout, while the off-price
            // view only turns invisible.
            if (MySettings.showPrice && itemProducts.count >= 1) {
                viewHolder.txtPriceListProduct.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtPriceListProduct.setVisibility(View.GONE);
                viewHolder.txtOffPriceListProduct.setVisibility(View.INVISIBLE);
            }


            // Overrides the step above: any discounted product shows both prices even when out of
            // stock or with showPrice off.
            if (itemProducts.off_price != itemProducts.price) {
                viewHolder.txtPriceListProduct.setVisibility(View.VISIBLE);
                viewHolder.txtOffPriceListProduct.setVisibility(View.VISIBLE);
            }
        }


        // Concatenation turns a null name or description into the text "null".
        viewHolder.txtTitleListProduct.setText("" + itemProducts.name);
        viewHolder.txtDesListProduct.setText("" + itemProducts.description);


        // Repeats the equal-price hiding after the price block, so it also covers forbid products,
        // whose branch never touches this view.
        if (itemProducts.off_price == itemProducts.price) {
            viewHolder.txtOffPriceListProduct.setVisibility(View.INVISIBLE);
        }

        // In stock, the SharedPanel flag picks the availability text or the stock label with the
        // count; otherwise the not-available text shows.
        if (itemProducts.count > 0) {
            if (!SharedPanel.ReadStatusCount()) {
                viewHolder.txtCountListProduct.setText("" + MySettings.ProductAvailableText);
            } else {
                viewHolder.txtCountListProduct.setText(G.context.getResources().getString(R.string.stock) + itemProducts.count);
            }
        } else {
            viewHolder.txtCountListProduct.setText("" + MySettings.ProductNotAvailableTex);
        }
        // Both conditions are evaluated; the rate appears only when above zero with showRate set.
        if ((itemProducts.rate > 0) & (MySettings.showRate)) {
            viewHolder.txtRateListProduct.setVisibility(View.VISIBLE);
            viewHolder.txtRateListProduct.setText(G.context.getResources().getString(R.string.rate) + itemProducts.rate);
        } else {
            viewHolder.txtRateListProduct.setVisibility(View.GONE);
        }


        // 0 stretches, 1 crops to fill, 2 fits inside; any other value crops.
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


        // Every link, blank or not, is passed unchanged with the shared G.options; what shows for
        // an empty link rests on those options.
        ImageLoader.getInstance()
                .displayImage(itemProducts.pic_link, viewHolder.imgListProduct, G.options, animateFirstListener);

        // Runs on each bind, not once per grid.
        CustomProgress.Stop();


        return view;
    }

    /**
     * Holds the cell's child views found at inflate time and the countdown of its current product.
     */
    class ViewHolder {
        /**
         * Null until a holding offer starts a countdown here; read by the next bind to cancel it.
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
     * Fades each URI in only the first time it completes loading; rebinding a cell to a URI
     * already seen shows it directly.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and only appended to here, growing by one entry per distinct URI; separate from
         * the list adapter's own set.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Loads without a bitmap are not recorded, so a later successful load still fades.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade on first display.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
