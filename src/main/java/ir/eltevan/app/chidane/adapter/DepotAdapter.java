/*
 * Backs a Spinner of depots. It shows each depot's name in one layout for the closed spinner and
 * in a separate layout for the rows of the dropdown.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Depot;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class DepotAdapter extends BaseAdapter {
    private ArrayList<Depot> depots;
    private LayoutInflater inflater;

    public DepotAdapter(ArrayList<Depot> depots) {
        this.depots = depots;
        // The inflater comes from the application-wide context in G, so the rows take no activity
        // theme from the caller.
        inflater = LayoutInflater.from(G.context);
    }

    @Override
    public int getCount() {
        return depots.size();
    }

    @Override
    public Object getItem(int position) {
        return depots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the depot's own id rather than its position, so a selection can be read
        // back as a depot id.
        return depots.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than filling convertView.
        View row = inflater.inflate(R.layout.spinner_layout, parent, false);
        TextView textSpinnerLayout = row.findViewById(R.id.textSpinnerLayout);
        textSpinnerLayout.setText(depots.get(position).name);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows use item_spinner_dropdown, unlike the closed view above.
        View row = inflater.inflate(R.layout.item_spinner_dropdown, parent, false);
        TextView textItemSpinnerDropDown = row.findViewById(R.id.textItemSpinnerDropDown);
        textItemSpinnerDropDown.setText(depots.get(position).name);
        return row;
    }
}
