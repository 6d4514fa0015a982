/*
 * Draws a copy of the current section's header row over the top of the list after the normal
 * drawing, so the header seems to stay in place. The adapter must implement
 * PinnedSectionListAdapter; any other adapter, or an empty list, gets plain ListView drawing. The
 * header view is kept in pinned and handed back to the adapter on each frame for reuse.
 */
package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header rows (the view types the adapter marks as pinned) stay at the top
 * while their section scrolls under them; the next header pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinned;
    private boolean shadowVisible;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0});

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0)
            return;
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int first = getFirstVisiblePosition(), section = first;
        // Walks back from the first visible row to the nearest pinned row, the header of the
        // section now at the top; -1 means there is no header above.
        while (section >= 0 && !isPinned(adapter, section))
            section--;
        // No overlay when the top row is itself a header starting at or below the list's top edge,
        // since the real row is fully shown.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0))
            return;
        pinned = adapter.getView(section, pinned, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinned.layout(0, 0, width, pinned.getMeasuredHeight());
        int top = 0;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++)
            if (isPinned(adapter, first + i)) {
                // The next header pushes the copy up: with a 40 px copy and the next header's top
                // at 25, top is min(0, -15) = -15; at 60 it stays 0.
                top = Math.min(0, getChildAt(i).getTop() - pinned.getHeight());
                break;
            }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinned.draw(canvas);
        if (shadowVisible) {
            // The shadow is an 8 px fade from translucent black to clear, just under the copy.
            shadow.setBounds(0, pinned.getHeight(), width, pinned.getHeight() + 8);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
