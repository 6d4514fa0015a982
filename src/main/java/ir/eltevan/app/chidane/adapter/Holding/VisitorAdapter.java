/*
 * Backs a list of delivery people shown as radio buttons, where one at a time can be chosen. The
 * choice is stored in each DeliveryMan's selected flag and mirrored in the adapter's selected
 * item, radio button and position. A click clears the previous choice, marks the clicked person
 * and writes their id to InfoBuy.DELIVERY_MAN_ID for the purchase flow.
 */
package ir.eltevan.app.chidane.adapter.Holding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import ir.eltevan.app.chidane.Models.DeliveryMan;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class VisitorAdapter extends BaseAdapter {
    private ArrayList<DeliveryMan> mDataSet;
    private RadioButton mSelectedRB;
    /**
     * A value of -1 means nothing has been chosen yet.
     */
    private int mSelectedPosition = -1;
    private LayoutInflater inflater;
    private Context context;
    DeliveryMan selected;

    public VisitorAdapter(ArrayList<DeliveryMan> mDataSet, Context context) {

        this.mDataSet = mDataSet;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataSet.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id comes from the delivery person's id, not from the position.
        return mDataSet.get(i).id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call, and the view argument is not used.
        View mView = G.inflater.inflate(R.layout.item_delivery_man, viewGroup, false);
        ImageView picIv = mView.findViewById(R.id.picIv);

        final RadioButton radioName = mView.findViewById(R.id.radioName);


        final DeliveryMan itemDelivery = mDataSet.get(position);

        radioName.setText(itemDelivery.name);
        // A row whose item is already flagged is checked again and becomes the tracked selection,
        // so a preselected person stays chosen when the views are rebuilt.
        if (itemDelivery.selected) {
            radioName.setChecked(true);
            selected = itemDelivery;
            mSelectedRB = radioName;
            mSelectedPosition = position;
        }


        {
            // The picture loads only when its link is not blank; otherwise the layout's own image
            // stays.
            if (!Utils.isNullOrWhitespace(itemDelivery.profilePic)) {

                Utils.setImage(itemDelivery.profilePic, picIv);
            }
        }


        radioName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecks the previously checked button, unless the click is on that same row.
                if (position != mSelectedPosition && mSelectedRB != null) {
                    mSelectedRB.setChecked(false);
                }

                // Clearing the old flag before setting the new one keeps at most one person marked
                // as selected through clicks.
                if (selected != null) {
                    selected.selected = false;
                }


                selected = itemDelivery;
                selected.selected = true;
                mSelectedPosition = position;
                mSelectedRB = (RadioButton) view;

                InfoBuy.DELIVERY_MAN_ID = itemDelivery.id;


            }
        });

        return mView;
    }
}
