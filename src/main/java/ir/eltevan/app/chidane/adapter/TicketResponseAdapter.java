/*
 * Shows the replies on one ticket as rows with the author name, the converted date and the message
 * text, in list order. It only displays data: rows have no click handling, and each bind reads all
 * three fields afresh from the model list.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.TicketResponse;
import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;

import www.shixon.com.R;

public class TicketResponseAdapter extends RecyclerView.Adapter<TicketResponseAdapter.ResponseHolder> {

    private final Context context;
    private final ArrayList<TicketResponse> model;
    LayoutInflater inflater;

    public TicketResponseAdapter(Context context, ArrayList<TicketResponse> model) {
        this.context = context;
        this.model = model;
        // One inflater made from the constructor context serves every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ResponseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResponseHolder(inflater.inflate(R.layout.holding_ticket_response_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ResponseHolder holder, int position) {
        TicketResponse tr = model.get(position);
        holder.usernameTv.setText(tr.getUserName());
        // Unlike TicketAdapter, there is no empty-date fallback here; the stored date always goes
        // through converDate(String).
        holder.dateTv.setText(Utils.converDate(tr.getDate()));
        holder.contentTv.setText(tr.getContent());
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ResponseHolder extends RecyclerView.ViewHolder {
        TextView usernameTv;
        TextView contentTv;
        TextView dateTv;

        public ResponseHolder(View v) {
            super(v);
            usernameTv = v.findViewById(R.id.usernameTv);
            contentTv = v.findViewById(R.id.contentTv);
            dateTv = v.findViewById(R.id.dateTv);
        }
    }
}
