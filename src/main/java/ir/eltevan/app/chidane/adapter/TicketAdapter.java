/*
 * Lists support tickets with date, degree text, title, support section, status and shop name, and
 * a tap opens TicketActivity for that ticket. Each holder is its own click listener and looks up
 * its ticket by adapter position at tap time, so it keeps no per-bind state. The shopId given to
 * the constructor is passed unchanged to every ticket opened.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Ticket;
import ir.eltevan.app.chidane.activity.TicketActivity;
import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;

import www.shixon.com.R;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketHolder> {

    private final Context context;
    private final ArrayList<Ticket> tickets;
    LayoutInflater inflater;
    private String shopId;

    public TicketAdapter(Context context, ArrayList<Ticket> tickets, String shopId) {
        this.context = context;
        this.tickets = tickets;
        inflater = LayoutInflater.from(context);
        this.shopId = shopId;
    }

    @Override
    public TicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TicketHolder(inflater.inflate(R.layout.holding_ticket_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TicketHolder holder, int position) {
        Ticket t = tickets.get(position);
        // When the ticket has no date, the no-argument converDate supplies the shown text instead
        // of the stored value.
        if (Utils.isNullOrWhitespace(t.getDate()))
            holder.dateTv.setText(Utils.converDate());
        else
            holder.dateTv.setText(Utils.converDate(t.getDate()));
        holder.degreeTv.setText(t.getDegreeString());
        holder.titleTv.setText(t.getTitle());
        holder.sectionTv.setText(t.getSupportName());
        holder.statusTv.setText(t.getStatusString());
        holder.shopNameTv.setText(t.getShopName());
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public class TicketHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView degreeTv;
        TextView sectionTv;
        TextView titleTv;
        TextView dateTv;
        TextView statusTv;
        TextView shopNameTv;

        public TicketHolder(View v) {
            super(v);
            degreeTv = v.findViewById(R.id.degreeTv);
            sectionTv = v.findViewById(R.id.sectionTv);
            dateTv = v.findViewById(R.id.dateTv);
            statusTv = v.findViewById(R.id.statusTv);
            titleTv = v.findViewById(R.id.titleTv);
            shopNameTv = v.findViewById(R.id.shopNameTv);
            // The holder itself handles clicks and is registered once per inflated view.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row being removed or rebound has no position yet, and the tap is dropped.
            if (position == RecyclerView.NO_POSITION)
                return;
            // Reads from the adapter's list at tap time, so the ticket matches the row's current
            // position.
            Ticket ticket = tickets.get(position);
            Intent intent = new Intent(context, TicketActivity.class);
            // NEW_TASK is added because the stored context may not be an activity, and Android
            // needs this flag to start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The Ticket object goes in as an extra, which works only because putExtra has an
            // overload accepting Ticket's type.
            intent.putExtra("ticket", ticket);
            // Lower-case shopId key holding a String, unlike the int ShopId extra used by the shop
            // adapters.
            intent.putExtra("shopId", shopId);
            context.startActivity(intent);
        }
    }


}
