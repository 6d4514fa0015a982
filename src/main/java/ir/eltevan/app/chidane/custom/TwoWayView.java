/*
 * Lays the adapter's views side by side in one horizontal LinearLayout inside the scroll view;
 * setAdapter rebuilds the whole row each time.
 */
package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A horizontal, scrolling row of the views a ListAdapter makes. */
public class TwoWayView extends HorizontalScrollView {

    private final LinearLayout row;

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        row.removeAllViews();
        // Every view is made at once, with no recycled view, so all items exist together.
        for (int i = 0; i < adapter.getCount(); i++)
            row.addView(adapter.getView(i, null, row));
    }
}
