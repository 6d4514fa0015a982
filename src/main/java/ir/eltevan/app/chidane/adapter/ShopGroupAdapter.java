/*
 * Shows one card per Shop in a RecyclerView. Each card holds an avatar, a backdrop image, the shop
 * name, the description, and a nested three-column grid of the shop's brands built with
 * TopBrandAdapter. Tapping a card opens ShopActivity with the shop's intId. Each holder sets up
 * its nested grid's layout once, when it is created, while every bind gives the grid a new adapter
 * for the current shop's brands.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

import www.shixon.com.R;

public class ShopGroupAdapter extends RecyclerView.Adapter<ShopGroupAdapter.MyViewHolder> {

    /**
     * Kept by reference, and getItemCount reads its size directly, so a change to the caller's
     * list shows only after a notify call on this adapter.
     */
    private final ArrayList<Shop> shops;

    public ShopGroupAdapter (ArrayList<Shop> shops)
    {
        this.shops=shops;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with parent and attachToRoot false, so the parent's layout params apply while
        // RecyclerView does the attaching.
        View itemView = LayoutInflater.from(G.currentActivity).
                inflate(R.layout.item_product_in_group_product, parent, false);

        return new MyViewHolder(itemView);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView img_main;
        TextView txt_Title;
        TextView txt_Description;
        CircleImageView img_circle;
        RecyclerView recyclerView;

        /**
         * Looks up the card's views once per holder and sets up the nested grid's layout here, not
         * on each bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            img_main=itemView.findViewById(R.id.img_Main);
            txt_Title=itemView.findViewById(R.id.txt_Title);
            txt_Description=itemView.findViewById(R.id.txt_Description);
            img_circle = itemView.findViewById(R.id.circle_img_shop);

            recyclerView=itemView.findViewById(R.id.recycler);

            initRecyclerView(recyclerView);

        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Shop shop =shops.get(position);

        // Sets the backdrop to the image_test drawable before Utils.setImage is applied, so a
        // reused holder starts from the same placeholder.
        holder.img_main.setImageResource(R.drawable.image_test);
        Utils.setImage(shop.pic,holder.img_circle);
        Utils.setImage(shop.backSplash,holder.img_main);

        holder.txt_Title.setText(shop.name);

        holder.txt_Description.setText(shop.description);

        // Creates a new TopBrandAdapter for this shop's brands on every bind, replacing the
        // adapter the reused holder had before.
        loadBrands(holder, shop.brands);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shop's intId as the ShopId extra.
                Intent in = new Intent(G.currentActivity, ShopActivity.class);
                in.putExtra("ShopId", shop.intId);
                G.currentActivity.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Turns off nested scrolling so the inner grid does not scroll on its own inside the outer
     * list. setHasFixedSize tells RecyclerView that content changes do not change the grid's size.
     */
    private void initRecyclerView(RecyclerView recyclerView)
    {
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setVerticalScrollBarEnabled(true);

        // Three columns, so seven brands take three rows of 3, 3 and 1.
        int collumns = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(G.context, collumns);

        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void loadBrands(MyViewHolder holder, ArrayList<ItemBrands> brands)
    {

        TopBrandAdapter topBrandAdapter = new TopBrandAdapter(brands);
        holder.recyclerView.setAdapter(topBrandAdapter);

    }

}
