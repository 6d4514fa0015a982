/*
 * Feeds a PinnedSectionListView with a flat list of product specifications, where type 0 entries
 * are group headers and other entries are name and value rows. The list view calls getItemViewType
 * and isItemViewTypePinned to keep the current header pinned at the top while scrolling. getView
 * reuses rows through a holder kept in the view's tag and restyles the row on every call.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.PinnedSectionListView;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemSpecifications;

import java.util.ArrayList;

import www.shixon.com.R;

public class SpecificationsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final ArrayList<ItemSpecifications> specificationses;
    LayoutInflater inflater;
    private Context context;

    public SpecificationsAdapter(Context context, ArrayList<ItemSpecifications> specificationses) {
        this.specificationses = specificationses;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return specificationses.size();
    }

    @Override
    public Object getItem(int position) {
        return specificationses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the specification's own id field, not its position.
        return specificationses.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // On first use the row is inflated and its holder cached in the view's tag; a recycled
        // convertView hands that holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_specifications, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else
            myViewHolder = (MyViewHolder) convertView.getTag();


        ItemSpecifications item = specificationses.get(position);
        // The background is reset to white on every call, so a reused row does not keep the grey
        // of a header.
        myViewHolder.lnr_bg.setBackgroundColor(G.context.getResources().getColor(R.color.white));

        myViewHolder.txt_Name.setText(item.name);
        myViewHolder.txt_Value.setText(item.value);

        // Headers replace the name with group_name and make the value INVISIBLE, which keeps its
        // space, unlike GONE. They also turn the background grey.
        if (item.type == 0) {

            myViewHolder.txt_Name.setText(item.group_name);
            myViewHolder.txt_Value.setVisibility(View.INVISIBLE);

            myViewHolder.lnr_bg.setBackgroundColor(G.context.getResources().getColor(R.color.md_grey_300));

        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, and getItemViewType returns the raw type, so ListView requires each
        // entry's type to be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return specificationses.get(position).type;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 0, the header rows, stays pinned.
        return viewType == 0;
    }


    /**
     * class holder of all views for this adapter
     */
    private class MyViewHolder {


        /**
         * value:view of  Name Specifications
         */
        TextView txt_Name;

        /**
         * value:view of  Value Specifications
         */
        TextView txt_Value;

        /**
         * value:view of  bg  Value Specifications
         */
        LinearLayout lnr_bg;

        public MyViewHolder(View view) {

            txt_Name = view.findViewById(R.id.txtTitleItemSpecifications);
            txt_Value = view.findViewById(R.id.txtValueItemSpecifications);
            lnr_bg = view.findViewById(R.id.lnrMainItemSpecifications);


        }


    }
}
