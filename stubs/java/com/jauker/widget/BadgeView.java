// Stand-in for the jauker BadgeView library: a TextView badge laid over a target view at a chosen gravity.
package com.jauker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // Any other parent gets a frame in the target's place, holding the target and the badge.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(this);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }
}
