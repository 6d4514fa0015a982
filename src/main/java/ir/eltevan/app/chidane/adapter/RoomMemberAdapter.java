/*
 * Lists RoomAds.Dealer entries in a RecyclerView, one item_member row each, showing the dealer's
 * name and real user name. onBindViewHolder takes the dealer at the given position from the list
 * passed to the constructor and hands it to Holder.setData. The list is held by reference, so
 * changes to it only appear after the adapter is notified.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.RoomAds;

import java.util.ArrayList;

import www.shixon.com.R;

public class RoomMemberAdapter extends RecyclerView.Adapter<RoomMemberAdapter.Holder> {

    Context context;
    ArrayList<RoomAds.Dealer> dealers;
    LayoutInflater inflater;

    public RoomMemberAdapter(Context c, ArrayList<RoomAds.Dealer> dealers) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.dealers = dealers;
    }

    @Override
    public RoomMemberAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RoomAds.Dealer model = dealers.get(position);
        holder.setData(model);
    }

    @Override
    public int getItemCount() {
        return dealers.size();
    }

    /**
     * Looks up both text views once, so each rebind only copies the two dealer fields into them.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvUn;

        public Holder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            tvUn = v.findViewById(R.id.tvusername);
        }

        public void setData(RoomAds.Dealer data) {
            tvName.setText(data.getName());
            tvUn.setText(data.getRealUserName());
        }
    }
}
