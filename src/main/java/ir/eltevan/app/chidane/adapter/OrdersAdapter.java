/*
 * Lists orders from ItemOrders, showing each order's status, converted date and total payment in
 * one row, and reuses views through convertView and a ViewHolder. The row layout is chosen from
 * SharedPanel.ReadLeftToRight when a view is first inflated. Tapping a row starts
 * DetailsOrdersActivity with the order's id under the extra key "IdOrder".
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.DetailsOrdersActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.service.ItemOrders;

import java.util.ArrayList;

import www.shixon.com.R;

public class OrdersAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private final ArrayList<ItemOrders> orders;
    private Context context;

    public OrdersAdapter(Context context, ArrayList<ItemOrders> orders) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v=convertView;
        ViewHolder holder;
        if (convertView==null){

            // The direction check runs only on inflation, so a recycled view keeps the layout it
            // was built with even if the setting has changed since.
            if (SharedPanel.ReadLeftToRight())
                v=inflater.inflate(R.layout.item_orders_en,parent,false);
            else
                v=inflater.inflate(R.layout.item_orders,parent,false);
            holder=new ViewHolder();

            holder.txtStatusItemOrders=v.findViewById(R.id.txtStatusItemOrders);
            holder.txtDateItemOrders=v.findViewById(R.id.txtDateItemOrders);
            holder.txtTotalPriceItemOrders=v.findViewById(R.id.txtTotalPriceItemOrders);
            v.setTag(holder);

        }else {
            holder = (ViewHolder) v.getTag();
        }

        // Declared final so the click listener below can capture it.
        final ItemOrders itemOrders=orders.get(position);

        holder.txtStatusItemOrders.setText(itemOrders.getStatus());
        holder.txtDateItemOrders.setText(Utils.converDate(itemOrders.date));
        holder.txtTotalPriceItemOrders.setText(Utils.toCurrency(itemOrders.total_payment));

        // A new listener is set on every bind and replaces the one left by the row's previous
        // order, so a recycled view opens the order it now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DetailsOrdersActivity.class);
                intent.putExtra("IdOrder",itemOrders.id);
                // The Intent is built with the adapter's context but started through
                // G.currentActivity.
                G.currentActivity.startActivity(intent);
            }
        });

        return v;
    }

    class ViewHolder{
        TextView txtStatusItemOrders,txtDateItemOrders,txtTotalPriceItemOrders;
    }
}
