package ir.eltevan.app.chidane.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Depot;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/** Spinner rows of the product's depots by name; an item's id is the Depot's id. */
public class AdapterDepotSpinner extends ArrayAdapter<Depot> {

    public AdapterDepotSpinner(ArrayList<Depot> depots) {
        super(G.context, R.layout.item_spinner_dropdown, depots);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, view, parent);
        text.setText(getItem(position).name);
        return text;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }
}
