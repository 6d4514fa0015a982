/*
 * Shows the list of shops as RecyclerView cards, each with a background image, a round logo, a
 * title and a description. A tap opens ShopActivity for that shop. Rows are inflated from
 * G.currentActivity and taps launch from it too, so that shared field has to be set while this
 * list is on screen. The only data passed on is the shop's intId under the ShopId extra.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ShopActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/**
 * Adapter for Shops in Shops list
 */
public class ShopsAdapter extends RecyclerView.Adapter<ShopsAdapter.MyViewHolder>{

    private final ArrayList<Shop> shops;
    private Context context;

    public ShopsAdapter(ArrayList<Shop> shops,Context context){
        this.shops = shops;
        this.context = context;
    }
    @Override
    public ShopsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false so the card gets its layout params
        // from the RecyclerView.
        View view= LayoutInflater.from( G.currentActivity).inflate(R.layout.holding_shoplist_item,parent,false);
        return new MyViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ShopsAdapter.MyViewHolder holder, int position) {
        final Shop shop = shops.get(position);
        // Resets the background to a placeholder drawable before the new shop's image goes to
        // Utils.setImage. A recycled card thus drops the previous shop's picture straight away.
        holder.img_main.setImageResource(R.drawable.image_test);
        Utils.setImage(shop.pic,holder.img_circle);
        Utils.setImage(shop.backSplash,holder.img_main);

        holder.txt_Title.setText(shop.name);
        holder.txt_Description.setText(shop.description);

        // Rebound on each bind so the listener captures the shop at this position, not the one the
        // recycled holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, ShopActivity.class);

                // Uses the same ShopId key that ShopProducsAdapter puts on product intents, here
                // carrying intId.
                intent.putExtra("ShopId", shop.intId);//shop id

                G.currentActivity.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * class holder of all value for this adapter between {@link ShopsAdapter} and {@link RecyclerView}
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * value:background image of shop
         */
        ImageView img_main;
        /**
         * value:title of shop
         */
        TextView txt_Title;
        /**
         * value:description of shop
         */
        TextView txt_Description;

        /**
         * value:Image circle
         */
        CircleImageView img_circle;

        /**
         * value:view of item
         */
        View itemView;

        /**
         * @param itemView item of RecyclerView
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            // Shadows ViewHolder's public itemView with the same view; onBindViewHolder sets the
            // click listener through this field.
            this.itemView = itemView;
            img_main = itemView.findViewById(R.id.img_Main);
            txt_Title = itemView.findViewById(R.id.txt_Title);
            txt_Description = itemView.findViewById(R.id.txt_Description);
            img_circle = itemView.findViewById(R.id.circle_img_shop);
        }


    }
}
