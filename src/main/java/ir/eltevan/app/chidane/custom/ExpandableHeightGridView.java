package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that, when expanded, is as tall as all its rows (for use inside a ScrollView). */
public class ExpandableHeightGridView extends GridView {

    private boolean expanded;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, expanded ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
