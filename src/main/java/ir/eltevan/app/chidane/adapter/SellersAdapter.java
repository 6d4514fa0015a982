/*
 * Lists the shops offering one product, one item_sellers row each, with name, description, price,
 * images, quantity and profit figure. Each view holder gets its own AddToCartHanlder when it is
 * created, and onBindViewHolder points that handler at the row's current Shop, so a tap on the
 * cart area acts on the shop shown. The handler asks SingleProductActivity whether this product
 * and shop are already in the cart. If they are, it shows a message; otherwise it opens a confirm
 * dialog whose yes button adds to the cart, updates the badges and shows a toast.
 */
package ir.eltevan.app.chidane.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.Product;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ProductActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.ShowMessage;

import java.util.ArrayList;

import www.shixon.com.R;

public class SellersAdapter extends RecyclerView.Adapter<SellersAdapter.MyViewHolder> {

    private final ArrayList<Shop> shops;
    private Product product;
    /**
     * Its increment() is called once for each add confirmed in the dialog.
     */
    private ProductActivity.BadgeCalc calcBadge;


    /**
     * The handler is registered on cartLnr once, at creation. Rebinding only swaps the handler's
     * shop and never replaces the listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView img_image, img_medal, img_shoppingcart;
        TextView txt_price, txt_percent, txt_name, txt_description, shopQuantity;
        AddToCartHanlder hanlder;
        LinearLayout cartLnr;

        public MyViewHolder(View v, AddToCartHanlder hanlder) {
            super(v);
            itemView = v;
            img_image = v.findViewById(R.id.img_image);
            txt_name = v.findViewById(R.id.txt_name);
            img_medal = v.findViewById(R.id.img_medal);
            txt_description = v.findViewById(R.id.txt_description);
            txt_percent = v.findViewById(R.id.txt_percent);
            txt_price = v.findViewById(R.id.txt_price);
            shopQuantity = v.findViewById(R.id.shopQuantity);
            cartLnr = v.findViewById(R.id.cartLnr);
            img_shoppingcart = v.findViewById(R.id.img_shoppingcart);
            cartLnr.setOnClickListener(hanlder);
            this.hanlder = hanlder;
        }
    }


    public SellersAdapter(ArrayList<Shop> shops, Product product, ProductActivity.BadgeCalc calcBadge) {
        this.shops = shops;
        this.product = product;
        this.calcBadge = calcBadge;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(G.context).inflate(R.layout.item_sellers, parent, false);
        // A fresh handler for every holder, so no two rows ever share one shop field.
        return new MyViewHolder(view, new AddToCartHanlder());
    }

    public class AddToCartHanlder implements View.OnClickListener {

        /**
         * Set by onBindViewHolder and changed on every rebind, so a click uses the shop bound at
         * the moment of the click.
         */
        private Shop shop;

        @Override
        public void onClick(View view) {
            // Builds an OrderProductPin from product.id and this shop, with the other four values
            // 0, for SingleProductActivity.CheckItemCart. A true result only shows the
            // already-in-cart message; false opens the confirm dialog.
            if (SingleProductActivity.CheckItemCart(new OrderProductPin(product.id, 0, 0, 0, 0, shop)))
                ShowMessage.show(G.context.getResources().getString(R.string.this_product_is_available_in_the_shopping_cart));
            else {
                addToCartDialog();
            }
        }

        /**
         * A dialog with no title bar and a transparent background, sized to its content and
         * centred, whose inner layout scales in as it appears.
         */
        private void addToCartDialog() {
            final Dialog dialog = new Dialog(G.currentActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_to_card);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            final LinearLayout lnrMainDialogInfo = dialog.findViewById(R.id.lnrMainDialogInfo);
            Button btnNoDialogInfo = dialog.findViewById(R.id.btnNoDialogInfo);
            Button btnYesDialogInfo = dialog.findViewById(R.id.btnYesDialogInfo);

            new ScaleInAnimation(lnrMainDialogInfo).animate();

            btnNoDialogInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons play the explode animation and dismiss after 500 ms on
                    // G.HANDLER, so the animation can run before the window goes.
                    new ExplodeAnimation(lnrMainDialogInfo).animate();
                    G.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cart is changed first, then SingleProductActivity.HandleBadge and
                    // calcBadge.increment run, so both see the item already added.
                    SingleProductActivity.AddToCart(product, shop);
                    SingleProductActivity.HandleBadge();
                    calcBadge.increment();
                    Toast toast = Toast.makeText(G.context, G.context.getResources().getString(R.string.added_to_card), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    new ExplodeAnimation(lnrMainDialogInfo).animate();
                    G.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
        }

        public void setShop(Shop shop) {
            this.shop = shop;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Shop shop = shops.get(position);
        holder.txt_name.setText(shop.name);
        holder.txt_description.setText(shop.description);
        holder.txt_price.setText(Utils.toCurrency(shop.price));
        Utils.setImage(shop.pic, holder.img_image);
        Utils.setImage(shop.medal, holder.img_medal);
        // Needed on every bind: a recycled holder keeps its handler, and without this a tap would
        // act on the shop previously shown in that row.
        holder.hanlder.setShop(shop);
        holder.shopQuantity.setText(String.valueOf(shop.quantity));
        // profit goes through Double.valueOf before G.setNumberDecimal, the same formatter
        // RoomAdsAdapter uses for prices.
        holder.txt_percent.setText(G.setNumberDecimal(Double.valueOf(shop.profit)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }
}
