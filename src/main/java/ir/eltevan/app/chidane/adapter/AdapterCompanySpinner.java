package ir.eltevan.app.chidane.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/** Spinner rows of the product's companies by name; an item's id is the DistributionCompany's id. */
public class AdapterCompanySpinner extends ArrayAdapter<DistributionCompany> {

    public AdapterCompanySpinner(ArrayList<DistributionCompany> companies) {
        super(G.context, R.layout.item_spinner_dropdown, companies);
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
