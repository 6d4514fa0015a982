/*
 * Lists areas in a RecyclerView and reports the one the user taps to an
 * AreaFragment.OnAreaSelectedListener. Each holder gets one OnRowClickedListener when created.
 * onBindViewHolder writes the row's Area into that listener, so a tap reports the area the row
 * shows at that moment.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Area;
import ir.eltevan.app.chidane.activity.fragments.AreaFragment;

import java.util.List;

import www.shixon.com.R;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.Holder> {
    private Context context;
    private List<Area> areas;
    LayoutInflater inflater;
    private AreaFragment.OnAreaSelectedListener listener;

    public AreaAdapter(Context context, List<Area> areas, AreaFragment.OnAreaSelectedListener listener) {
        this.context = context;
        this.areas = areas;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row listener per holder, reused across binds; its area field is updated in
        // onBindViewHolder.
        return new Holder(inflater.inflate(R.layout.loc_item, parent, false),
                new OnRowClickedListener() {
                    @Override
                    public void onClick() {
                        // Null checked, so the adapter can be built without a listener and taps
                        // then do nothing.
                        if(listener != null)
                            listener.onSelect(area);
                    }
                });
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Area area = areas.get(position);
        holder.tv.setText(area.getName());
        // Rebinding overwrites the area, so a recycled row reports its new area, not its old one.
        holder.listener.area = area;
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }
    class Holder extends RecyclerView.ViewHolder {
        TextView tv;
        OnRowClickedListener listener;
        public Holder(View v, OnRowClickedListener listener) {
            super(v);
            tv = v.findViewById(R.id.tv);
            this.listener = listener;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }

    }

    /**
     * Holds the row's current area next to the click action, so the action can read the area
     * without looking up a position.
     */
    abstract class OnRowClickedListener {
        public abstract void onClick();

        public Area area;
    }
}
