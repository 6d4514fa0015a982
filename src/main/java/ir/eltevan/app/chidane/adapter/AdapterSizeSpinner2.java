/*
 * Spinner adapter over a caller-supplied list of Size, showing each Name both in the closed
 * spinner and in its dropdown. The list is kept by reference, not copied, so it is the same list
 * object the caller holds. Rows are inflated once and reused through separate holder classes for
 * the two layouts.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Size;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class AdapterSizeSpinner2 extends BaseAdapter {
    public ArrayList<Size> sizes;
    private LayoutInflater inflater = null;

    public AdapterSizeSpinner2(ArrayList<Size> sizesC) {
        super();

        sizes = sizesC;
        inflater = LayoutInflater.from(G.context);
    }

    @Override
    public int getCount() {
        return sizes.size();
    }

    @Override
    public Object getItem(int position) {
        return sizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the Size's own Id, not its position, so selection callbacks receive that Id as
        // their id argument.
        return sizes.get(position).Id;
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
        Size itemBrands = sizes.get(position);
        holder.textSpinnerLayout.setText(itemBrands.Name);
            return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // The dropdown uses its own layout and holder class, apart from the closed view's.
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
        Size itemSizeName = sizes.get(position);
        holder.textItemSpinnerDropDown.setText(itemSizeName.Name);
        return view;
    }

    class ViewHolder2{
        TextView textItemSpinnerDropDown;
    }
    class ViewHolder {
        TextView textSpinnerLayout;
    }

}
