package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemBankPortals;

import java.util.ArrayList;

import www.shixon.com.R;

/**
 * Adapter listing bank portals as radio buttons.
 */
public class BankPortalAdapter extends ArrayAdapter<ItemBankPortals> {
    /**
     * Stays null until a portal is clicked or row 0, the default, is first bound.
     */
    ItemBankPortals selectedPortal;
    private int mSelectedPosition = -1;
    private RadioButton mSelectedRB;
    LayoutInflater vi;

    public BankPortalAdapter(Context context, int resourceId,
                             ArrayList<ItemBankPortals> items) {
        super(context, resourceId, items);

        vi = (LayoutInflater.from(getContext()));

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        if (v == null)
            v = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_bank_portals, null);

        // Reads the global G.item_bank_portals rather than the items given to the constructor.
        // getCount comes from the constructor's list, so the two lists must line up.
        final ItemBankPortals p = G.item_bank_portals.get(position);

        RadioButton rbPortal = (RadioButton) v
                .findViewById(R.id.RadioButtonItemBankPortals);

        if (p != null) {
            rbPortal.setText(p.name);
        }

        rbPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Rows are not in a RadioGroup, so the previously checked button is unchecked here
                // by hand to keep a single choice.
                if (mSelectedRB != null && mSelectedRB != v) {
                    mSelectedRB.setChecked(false);
                }

                selectedPortal = p;
                mSelectedPosition = position;
                mSelectedRB = (RadioButton) v;
                mSelectedPosition = position;

            }
        });

        // A recycled view shows its own row's state. The first portal is checked by default, through
        // the listener above, until a portal is chosen.
        rbPortal.setChecked(position == mSelectedPosition);
        if (position == mSelectedPosition)
            mSelectedRB = rbPortal;
        if (position == 0 && mSelectedPosition < 0)
            rbPortal.performClick();
        return v;


    }
    public ItemBankPortals selectedPortal() {
        return selectedPortal;
    }

}
