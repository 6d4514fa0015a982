/*
 * Shows related products as cards, each with a name and a picture, and tapping a card opens
 * SingleProductActivity for that product. Rows are inflated with the shared G.inflater and their
 * text uses G.typeface, so both must be set up before this list is shown.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.helper.Item;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class relatedAdapter extends RecyclerView.Adapter<relatedAdapter.MyHolder> {

    private long productId;


    private Context context;

    private ArrayList<Item> products;

    public relatedAdapter(Context context, ArrayList<Item> products) {
        this.context = context;
        this.products = products;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate layout
        View v = G.inflater.inflate(R.layout.row_related_item, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

       final Item product = products.get(position);

        holder.nameTv.setText(product.getName());
        holder.nameTv.setTypeface(G.typeface);
        Utils.setImage(product.getPicLink(), holder.picIv);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries the product id under IdProduct, a Type of 5 and Forbid set to
                // true, all of which SingleProductActivity reads.
                Intent intent = new Intent(G.context, SingleProductActivity.class);
                intent.putExtra("IdProduct", product.getId());
                intent.putExtra("Type", 5);
                intent.putExtra("Forbid", true);
                // The intent is built with G.context but started from G.currentActivity, so the
                // click does not use this adapter's context field.
                G.currentActivity.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    //******************* my view holder *************************
    public class MyHolder extends RecyclerView.ViewHolder  {
        TextView nameTv;

        ImageView addToCartIv;
        TextView inventoryTv;
        ImageView picIv;
        CardView item;


        /**
         * Only the name, image and card views are looked up, and the card is the click target.
         */
        public MyHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.text);
            picIv = v.findViewById(R.id.image);
            item = v.findViewById(R.id.item);

        }


    }


}
