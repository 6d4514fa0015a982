// Stand-in for the MaterialSpinner library (fr.ganfra): a Spinner whose row 0 is a hint (no item, id 0) that can carry an error.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {
    private CharSequence error;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            // This stub always adds a hint row, unlike MaterialSpinner, which adds one only when a
            // hint is set.
            public int getCount() { return adapter.getCount() + 1; }
            public Object getItem(int p) { return p == 0 ? null : adapter.getItem(p - 1); }
            public long getItemId(int p) { return p == 0 ? 0 : adapter.getItemId(p - 1); }
            public boolean isEmpty() { return adapter.isEmpty(); }
            public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
            public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
            public View getView(int p, View v, ViewGroup parent) { return row(adapter, p, v, parent, false); }
            public View getDropDownView(int p, View v, ViewGroup parent) { return row(adapter, p, v, parent, true); }
        });
    }

    private View row(SpinnerAdapter adapter, int p, View v, ViewGroup parent, boolean dropDown) {
        if (p == 0) {
            TextView hint = new TextView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            hint.setPadding(pad, pad, pad, pad);
            hint.setTag(this);
            hint.setText(getPrompt());
            hint.setTextColor(Color.GRAY);
            hint.setError(error);
            return hint;
        }
        // A recycled hint row is not handed to the wrapped adapter.
        v = v != null && v.getTag() == this ? null : v;
        return dropDown ? adapter.getDropDownView(p - 1, v, parent) : adapter.getView(p - 1, v, parent);
    }

    /**
     * Here the error shows only on the hint row's TextView; MaterialSpinner draws error text below
     * its underline.
     */
    public void setError(CharSequence error) {
        this.error = error;
        View v = getSelectedView();
        if (v != null && v.getTag() == this) ((TextView) v).setError(error);
    }
}
