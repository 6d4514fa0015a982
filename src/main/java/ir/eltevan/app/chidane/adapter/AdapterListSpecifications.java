/*
 * Adapts the global G.item_specifications list for a PinnedSectionListView, where each entry's
 * type serves both as its ListView view type and as its role. Type 0 entries are section headers
 * that the list pins while scrolling, styled with a background, a dark bold serif title and no
 * value; other entries show their name and value as laid out.
 */
package ir.eltevan.app.chidane.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.PinnedSectionListView;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemSpecifications;

import www.shixon.com.R;

public class AdapterListSpecifications extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater inflater = LayoutInflater.from(G.context);
    public int TypePin;

    @Override
    public int getCount() {
        return G.item_specifications.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;


        // The ListView recycles views only within the same view type, so a styled header view is
        // handed back only for another header row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_specifications, parent, false);
            holder = new ViewHolder();
            holder.txtTitleItemSpecifications    = convertView.findViewById(R.id.txtTitleItemSpecifications);
            holder.txtValueItemSpecifications    = convertView.findViewById(R.id.txtValueItemSpecifications);
            holder.lnrMainItemSpecifications     = convertView.findViewById(R.id.lnrMainItemSpecifications);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemSpecifications itemSpecifications=G.item_specifications.get(position);
        holder.txtTitleItemSpecifications.setText(itemSpecifications.name);
        holder.txtValueItemSpecifications.setText(itemSpecifications.value);

        // type 0 rows are section headers
        if (itemSpecifications.type == 0){
            holder.lnrMainItemSpecifications.setBackgroundColor(G.context.getResources().getColor(R.color.background_activity));
            holder.txtTitleItemSpecifications.setTextColor(G.context.getResources().getColor(R.color.caption_color_dark));
            holder.txtTitleItemSpecifications.setTypeface(Typeface.SERIF, Typeface.BOLD);
            holder.txtValueItemSpecifications.setVisibility(View.GONE);
        }

             return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's type field, read straight from the global list at that
        // position.
        ItemSpecifications itemSpecifications=G.item_specifications.get(position);
         return itemSpecifications.type;
    }

    class ViewHolder {
        TextView txtTitleItemSpecifications;
        TextView txtValueItemSpecifications;
        LinearLayout lnrMainItemSpecifications;
    }

}
