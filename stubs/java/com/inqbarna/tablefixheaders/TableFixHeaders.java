// Stand-in for the TableFixHeaders library: shows a BaseTableAdapter as a grid, scrollable both ways, header row and column first.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class TableFixHeaders extends ScrollView {
    private final LinearLayout rows;
    private BaseTableAdapter adapter;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView across = new HorizontalScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        across.addView(rows);
        addView(across);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        fill();
    }

    private void fill() {
        rows.removeAllViews();
        // The header row and column scroll away with the cells in this stub, unlike the library,
        // which keeps them fixed; every cell is built anew with a null convertView.
        for (int r = -1; r < adapter.getRowCount(); r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = -1; c < adapter.getColumnCount(); c++)
                row.addView(adapter.getView(r, c, null, row), adapter.getWidth(c), adapter.getHeight(r));
            rows.addView(row);
        }
    }
}
