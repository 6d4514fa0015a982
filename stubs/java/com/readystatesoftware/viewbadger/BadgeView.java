// Stand-in for the android-viewbadger library: a TextView badge over the top-right corner of a target view, hidden until show().
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(GONE);
        // The target is put in a frame in its own place, and the badge is laid over it.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    // Adds offset to the number shown (text that is not a number counts as 0).
    public void increment(int offset) {
        int count;
        try {
            count = Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            count = 0;
        }
        setText(String.valueOf(count + offset));
    }
}
