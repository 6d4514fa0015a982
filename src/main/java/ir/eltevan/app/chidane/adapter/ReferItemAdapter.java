/*
 * Displays ReferItem rows with serial, name, count and an image loaded from the item's link
 * through Utils.setImage. The rows have no click handling.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.ReferItem;
import ir.eltevan.app.chidane.helper.Utils;

import java.util.List;

import www.shixon.com.R;

public class ReferItemAdapter extends RecyclerView.Adapter<ReferItemAdapter.MyHolder> {

    private Context context;
    LayoutInflater inflater;
    private List<ReferItem> items;

    public ReferItemAdapter(List<ReferItem> items, Context context) {
        this.items =   items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.i_products_refer_tem,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The holder's views were looked up once at creation, so binding only writes values into
        // them.
        ReferItem item = items.get(position);
        holder.serialTv.setText(item.getSerial());
        holder.nameTv.setText(item.getName());
        // The count goes through String.valueOf because a number passed to setText would be read
        // as a string resource id.
        holder.quantityTv.setText(String.valueOf(item.getCount()));
        Utils.setImage(item.getLink(),holder.picIv);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * All four lookups run once per holder, and onBindViewHolder only writes into these fields.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView serialTv, nameTv, quantityTv;
        private ImageView picIv;
        public MyHolder(View view) {
            super(view);
            quantityTv  = view.findViewById(R.id.quantityTv);
            nameTv = view.findViewById(R.id.nameTv);
            serialTv = view.findViewById(R.id.serialTv);
            picIv   = view.findViewById(R.id.picIv);
        }
    }
}
