package ir.eltevan.app.chidane.library.customView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import ir.eltevan.app.chidane.library.SharedPanel;

/** A list laid out right to left unless the app runs left to right. */
public class RtlLinearLayoutManager extends LinearLayoutManager {

    public RtlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        return !SharedPanel.ReadLeftToRight();
    }
}
