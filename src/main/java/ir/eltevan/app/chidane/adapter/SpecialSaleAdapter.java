/*
 * Shows special-sale products with a name, an image and, when the product has an expiry, a live
 * countdown of hours, minutes and seconds. Each view holder keeps one ProductClickHandler and at
 * most one Timer; the handler is wired to the superV container and refilled with the product on
 * each bind. Binding cancels the holder's previous timer, then picks either the countdown panel or
 * the exo view. When a countdown ends, its finishedHandler swaps the panels the same way an empty
 * expiry does.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.eventHandlers.ProductClickHandler;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Timer;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.ArrayList;

import www.shixon.com.R;

/*adapter SpecialSale Home*/
public class SpecialSaleAdapter extends RecyclerView.Adapter<SpecialSaleAdapter.MyViewHolder> {

    private final ArrayList<ItemProducts> products;

    public SpecialSaleAdapter(ArrayList<ItemProducts> products) {
        this.products = products;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the application context held in G; parent is passed only for layout
        // params.
        Context context = G.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_special_sale, parent, false);
        return new MyViewHolder(view, new ProductClickHandler());
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        final ItemProducts product = products.get(position);
        holder.txt_name.setText(product.name);
        Utils.setImage(product.pic_link, holder.img_image);
        // The click handler is created once per holder, so here it is pointed at the newly bound
        // product.
        holder.listener.setProduct(product);
        // A recycled holder's countdown for its earlier product stops here.
        if (holder.timer != null)
            holder.timer.cancel();


        // When Utils.isNullOrWhitespace rejects the expiry, no countdown runs and only the exo
        // view is shown. holder.timer then keeps the timer cancelled just above, if there was one.
        if (Utils.isNullOrWhitespace(product.expire)) {
            holder.timerLnr.setVisibility(View.GONE);
            holder.exo.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are set in each branch because a recycled holder may carry the
            // opposite state from its earlier product.
            holder.timerLnr.setVisibility(View.VISIBLE);
            holder.exo.setVisibility(View.GONE);

            // A fresh Timer is built on each bind from the expiry, the three digit views and the
            // timer container.
            holder.timer = new Timer(product.expire, holder.txt_Hour, holder.txt_Minute, holder.txt_Second,
                    holder.view_timer);

            // Assigned before start2 so the finish callback is already attached when the countdown
            // begins.
            holder.timer.finishedHandler = new ApiHandler<Boolean>() {
                @Override
                public void handle(Boolean model) {
                    // Closes over holder, not position, so it acts on whatever product the row now
                    // shows; this is why the timer is cancelled on each rebind.
                    holder.timerLnr.setVisibility(View.GONE);
                    holder.exo.setVisibility(View.VISIBLE);
                }

                @Override
                public void handleError(int statusCode) {

                }
            };
            holder.timer.start2(product.expire, holder.txt_Hour, holder.txt_Minute, holder.txt_Second,
                    holder.view_timer);
        }

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * class holder of all value for this adapter between {@link SpecialSaleAdapter} and {@link RecyclerView}
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        /**
         * value:image products
         */

        ImageView img_image;
        /**
         * value:name of product
         */
        TextView txt_name;
        /**
         * value:View view_timer
         */
        LinearLayout view_timer;

        /**
         * value:String Hour
         */
        TextView txt_Hour;
        /**
         * value:String Minute
         */
        TextView txt_Minute;

        /**
         * value:String Second
         */
        TextView txt_Second;
        /**
         * value:view of item SuperV
         */
        LinearLayout superV;
        /**
         * value:view of timerLnr
         */
        LinearLayout timerLnr;
        /**
         * value:view shown when there is no running timer
         */
        View exo;

        /**
         * One handler per holder, set as superV's click listener in the constructor and refilled
         * by setProduct on each bind.
         */
        ProductClickHandler listener;
        /**
         * Null until the first bind with an expiry. After that it holds the latest timer, which is
         * cancelled at the start of the next bind.
         */
        Timer timer;

        public MyViewHolder(View v, ProductClickHandler listener) {
            super(v);

            img_image = v.findViewById(R.id.img_image);
            txt_name = v.findViewById(R.id.txt_name);
            view_timer = v.findViewById(R.id.lnr_timer);
            txt_Hour = v.findViewById(R.id.txt_Hour);
            txt_Minute = v.findViewById(R.id.txt_Minute);
            txt_Second = v.findViewById(R.id.txt_Second);
            superV = v.findViewById(R.id.superV);
            timerLnr = v.findViewById(R.id.timerLnr);
            exo = v.findViewById(R.id.exo);


            // Clicks are taken on superV, not on the whole item view.
            superV.setOnClickListener(listener);
            this.listener = listener;


        }


    }
}
