package ir.eltevan.app.chidane.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.PollActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemPollGroups;

import www.shixon.com.R;

/** Spinner rows of the poll's groups (G.item_poll_group) by name. */
public class AdapterPollGroupSpinner extends ArrayAdapter<ItemPollGroups> {

    public AdapterPollGroupSpinner() {
        super(G.context, R.layout.item_spinner_dropdown, G.item_poll_group);
    }

    /** The row shown in the closed spinner is the chosen group, so its id is the one voted with. */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PollActivity.groupId = getItem(position).id;
        return getDropDownView(position, view, parent);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, view, parent);
        text.setText(getItem(position).name);
        return text;
    }
}
