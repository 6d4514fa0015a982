/*
 * Lists delivery options as radio rows and keeps the shared InfoBuy.DELIVERY_ID in step with the
 * user's choice. getView checks the row whose id equals DELIVERY_ID and remembers that button in
 * checked. A click unchecks the remembered button, remembers the clicked one and writes its id to
 * DELIVERY_ID. The buttons sit in separate rows, not in one RadioGroup, so this field is what
 * keeps the choice single.
 */
package ir.eltevan.app.chidane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.service.ItemDelivery;

import java.util.ArrayList;

import www.shixon.com.R;

/** The ways of delivery as a single-choice list; the chosen one goes to InfoBuy.DELIVERY_ID. */
public class AdapterDelivery extends BaseAdapter {
    private final ArrayList<ItemDelivery> items;
    /**
     * The button currently checked across all rows; null until a row matches DELIVERY_ID or is
     * clicked.
     */
    private RadioButton checked;

    public AdapterDelivery(ArrayList<ItemDelivery> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a fresh row every time and ignores the recycled view, so each RadioButton
        // belongs to one item only.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery, parent, false);
        final ItemDelivery item = items.get(position);
        RadioButton rbDelivery = view.findViewById(R.id.rbDelivery);
        rbDelivery.setText(item.getName());
        ((TextView) view.findViewById(R.id.txtDescDelivery)).setText(item.getDescription() + "  " + Utils.toCurrency(item.getCost()));
        if (item.getId() == InfoBuy.DELIVERY_ID) {
            rbDelivery.setChecked(true);
            checked = rbDelivery;
        }
        rbDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the button that is already checked skips the uncheck, so it stays
                // checked.
                if (checked != null && checked != v)
                    checked.setChecked(false);
                checked = (RadioButton) v;
                InfoBuy.DELIVERY_ID = item.getId();
            }
        });
        return view;
    }
}
