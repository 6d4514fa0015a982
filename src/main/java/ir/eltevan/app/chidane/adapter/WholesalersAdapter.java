/*
 * Shows shops as circular pictures with their names, and opens ShopActivity for a shop when its
 * row is tapped. Each bind sets a new click listener that captures that row's Shop and passes the
 * shop's intId as the ShopId extra.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ShopActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class WholesalersAdapter extends RecyclerView.Adapter<WholesalersAdapter.MyViewHolder> {
    private ArrayList<Shop> shops;
    private Context context;
    LayoutInflater inflater;

    public WholesalersAdapter(Context context, ArrayList<Shop> shops) {
        this.shops = shops;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holding_shop_circle, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Shop shop = shops.get(position);
        Utils.setImage(shop.pic, holder.picIv);
        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the shop it now shows.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.currentActivity, ShopActivity.class);
                // The value sent under the key ShopId is intId, not id.
                intent.putExtra("ShopId", shop.intId);
                G.currentActivity.startActivity(intent);
            }
        });
        holder.shopName.setText(shop.name);
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView picIv;
        TextView shopName;
        /**
         * The row's root view, kept so a click listener can be attached to it.
         */
        View v;

        public MyViewHolder(View v) {
            super(v);
            this.v = v;
            // After super(v), itemView is the same view as v.
            picIv = itemView.findViewById(R.id.picIv);
            shopName = itemView.findViewById(R.id.shopName);
        }
    }
}
