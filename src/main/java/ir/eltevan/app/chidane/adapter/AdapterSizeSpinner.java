/*
 * Builds a spinner adapter over the sizes that still have stock. The constructor clears the static
 * item_size_name list and refills it, in order, with entries from G.item_size_name whose count is
 * above zero. Because the list is static, each construction replaces the contents seen by every
 * existing instance. The closed view and the dropdown each inflate their own layout and show the
 * entry's name, reusing rows through holders.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemSizeName;

import java.util.ArrayList;

import www.shixon.com.R;

public class AdapterSizeSpinner extends BaseAdapter {
    public static ArrayList<ItemSizeName> item_size_name = new ArrayList<>();
    private LayoutInflater inflater = null;

    public AdapterSizeSpinner() {
        super();
    // Clearing first keeps earlier constructions from leaving duplicates behind.
    item_size_name.clear();

        inflater = LayoutInflater.from(G.context);

        // For counts 0, 3 and 1, the second and third entries are kept, so the spinner has two
        // items.
        for (int i = 0; i < G.item_size_name.size(); i++) {
            ItemSizeName item_size_name_default = G.item_size_name.get(i);
            if (item_size_name_default.count > 0) {
                item_size_name.add(item_size_name_default);
            }
        }
    }

    @Override
    public int getCount() {
        return item_size_name.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the ItemSizeName; the entry is read from
        // item_size_name at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_layout,parent,false);

            holder = new ViewHolder();
            holder.textSpinnerLayout= view.findViewById(R.id.textSpinnerLayout);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        ItemSizeName itemBrands = item_size_name.get(position);
        holder.textSpinnerLayout.setText(itemBrands.name);
            return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ViewHolder2 holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_spinner_dropdown,parent,false);

            holder = new ViewHolder2();
            holder.textItemSpinnerDropDown = view.findViewById(R.id.textItemSpinnerDropDown);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder2) view.getTag();
        }
        ItemSizeName itemSizeName = item_size_name.get(position);
        holder.textItemSpinnerDropDown.setText(itemSizeName.name);
        return view;
    }

    class ViewHolder2{
        TextView textItemSpinnerDropDown;
    }
    class ViewHolder {
        TextView textSpinnerLayout;
    }

}
