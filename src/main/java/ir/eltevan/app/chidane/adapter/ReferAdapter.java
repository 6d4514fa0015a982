/*
 * Shows supplier referrals as rows with a shop name and address and passes taps to the
 * ReferClicked set in the public listener field. Each holder gets its own ReferSelectedListener as
 * the row's click listener. Binding stores the row's Refer in it, and a click hands that Refer on.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Refer;

import java.util.ArrayList;

import www.shixon.com.R;

public class ReferAdapter extends RecyclerView.Adapter<ReferAdapter.MyHolder> {
    private Context context;
    LayoutInflater inflater;
    private ArrayList<Refer> refers;
    /**
     * Must be assigned before any row is tapped. It is read at click time, so replacing it also
     * affects rows already on screen.
     */
    public ReferClicked listener;

    public ReferAdapter(ArrayList<Refer> refers, Context context) {
        this.refers =   refers;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.i_refer_tem,parent,false);
        return new MyHolder(v,new ReferSelectedListener());
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Refer refer = refers.get(position);
        holder.nameTv.setText(refer.getSupplierInfo().getShopName());
        holder.addressTv.setText(refer.getSupplierInfo().getAddress());
        // Rebinding overwrites the stored Refer, so a recycled row reports its current item.
        holder.listener.refer = refer;
    }

    @Override
    public int getItemCount() {
        return refers.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView nameTv,addressTv;
        public ReferSelectedListener listener;
        public MyHolder(View view,ReferSelectedListener listener) {
            super(view);
            view.setOnClickListener(listener);
            this.listener = listener;
            nameTv = view.findViewById(R.id.nameTv);
            addressTv = view.findViewById(R.id.addressTv);
        }
    }

    /**
     * It is a non-static inner class so that onClick can reach the adapter's listener field when a
     * tap happens.
     */
    public class ReferSelectedListener implements View.OnClickListener {

        public Refer refer;
        @Override
        public void onClick(View view) {
            listener.onClick(refer);
        }
    }

    public interface ReferClicked{
        void onClick(Refer refer);
    }
}
