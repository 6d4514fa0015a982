// Stand-in for the ExpandableLayout library (aakira): a LinearLayout that starts closed and animates open to its content's height and shut again.
package com.github.aakira.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private float open;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * open));
    }

    // Measures the content again, after it has changed.
    public void initLayout() {
        requestLayout();
    }

    public void expand() {
        animateTo(1);
    }

    // Closes the layout.
    public void move() {
        animateTo(0);
    }

    private void animateTo(float to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(open, to).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                open = (Float) a.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }
}
