package ir.eltevan.app.chidane.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Color;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/** Spinner rows of the product's colors by name; an item's id is the Color's id. */
public class AdapterColorSpinner extends ArrayAdapter<Color> {

    public AdapterColorSpinner(ArrayList<Color> colors) {
        super(G.context, R.layout.item_spinner_dropdown, colors);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).Id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, view, parent);
        text.setText(getItem(position).Name);
        return text;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }
}
