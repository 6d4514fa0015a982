// Stand-in for the SimpleSideDrawer library: a layout whose last child is a right-hand drawer that toggles open and shut.
package com.navdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SimpleSideDrawer extends FrameLayout {

    public SimpleSideDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggleRightDrawer() {
        View drawer = getChildAt(getChildCount() - 1);
        drawer.setVisibility(drawer.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
