package ir.eltevan.app.chidane.library.customView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import ir.eltevan.app.chidane.library.SharedPanel;

/** A grid laid out right to left unless the app runs left to right. */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return !SharedPanel.ReadLeftToRight();
    }
}
