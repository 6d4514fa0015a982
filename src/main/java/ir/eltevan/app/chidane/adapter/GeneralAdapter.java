/*
 * Shows a list of IGeneral items by name in loc_item rows and reports the tapped item to an
 * optional OnSelectListener. Each holder is created with its own OnRowClickedListener. Binding
 * stores the current item in that listener, and the row's click calls it, which forwards the
 * stored item. As a result, a recycled row always reports the item it was last bound to.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.IGeneral;

import java.util.List;

import www.shixon.com.R;

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.Holder> {
    private List<? extends IGeneral> items;
    private Context context;
    LayoutInflater inflater;
    private OnSelectListener listener;

    public GeneralAdapter(Context context, List<? extends IGeneral> items, OnSelectListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.loc_item, parent, false), new OnRowClickedListener() {
            @Override
            public void onClick() {
                // With no OnSelectListener, taps are ignored.
                if (listener != null) {
                    // item is the field that onBindViewHolder last wrote into this listener.
                    listener.onSelect(item);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IGeneral item = items.get(position);
        holder.tv.setText(item.getName());
        // This has to run on every bind. Without it, a recycled row would report the item it
        // showed before.
        holder.listener.item = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tv;
        OnRowClickedListener listener;

        public Holder(View v, OnRowClickedListener listener) {
            super(v);
            tv = v.findViewById(R.id.tv);
            this.listener = listener;

            // The row's click reads the holder's listener at tap time, so it picks up whatever
            // item the last bind stored.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }
    }

    /**
     * This is an abstract class rather than an interface so that it can carry the mutable item
     * field that each bind writes.
     */
    abstract class OnRowClickedListener {
        public IGeneral item;

        public abstract void onClick();
    }

    public interface OnSelectListener {
        void onSelect(IGeneral item);
    }
}
