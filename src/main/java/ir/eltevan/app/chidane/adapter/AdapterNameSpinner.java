/*
 * Generic spinner adapter that labels each item with a name function and returns an id function's
 * value from getItemId. Subclasses pass both as lambdas. The same row layout serves the closed
 * spinner and the dropdown.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/** Spinner rows shown by the items' names, each with its item's own id. */
public class AdapterNameSpinner<T> extends ArrayAdapter<T> {
    /**
     * Small functional interfaces, so subclasses can pass lambdas such as item -> item.Id and item
     * -> item.Name.
     */
    interface Id<T> { long of(T item); }
    interface Name<T> { String of(T item); }

    private final Id<T> id;
    private final Name<T> name;

    AdapterNameSpinner(ArrayList<T> items, Id<T> id, Name<T> name) {
        super(G.context, R.layout.item_spinner_dropdown, items);
        this.id = id;
        this.name = name;
    }

    @Override
    public long getItemId(int position) {
        return id.of(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // ArrayAdapter fills the layout's TextView with toString, and the name then overwrites
        // that text, so the layout's root must be a TextView.
        TextView text = (TextView) super.getView(position, view, parent);
        text.setText(name.of(getItem(position)));
        return text;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }
}
