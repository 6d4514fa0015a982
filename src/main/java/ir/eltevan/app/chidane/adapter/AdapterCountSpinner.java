/*
 * Spinner adapter that shows a list of counts, with one row layout for the closed spinner and
 * another for the dropdown. Both views go through row, which reuses a given view and writes the
 * count at that position as text.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import www.shixon.com.R;

/**
 * The counts a cart line may take. An item is its position: the cart reads the selected item as
 * a position and takes the count as item + 1.
 */
public class AdapterCountSpinner extends BaseAdapter {
    private final ArrayList<Integer> counts;

    public AdapterCountSpinner(ArrayList<Integer> counts, int position) {
        this.counts = counts;
    }

    @Override
    public int getCount() {
        return counts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the count. For counts [1,2,3], picking the row that shows 2
        // gives item 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return row(R.layout.spinner_layout, R.id.textSpinnerLayout, position, view, parent);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return row(R.layout.item_spinner_dropdown, R.id.textItemSpinnerDropDown, position, view, parent);
    }

    private View row(int layout, int id, int position, View view, ViewGroup parent) {
        // Reuses the passed-in row when there is one. Otherwise it inflates the layout without
        // attaching it, because the spinner attaches it.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(id)).setText(String.valueOf(counts.get(position)));
        return view;
    }
}
