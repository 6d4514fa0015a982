/*
 * A LinearLayout that slides itself in from the left when shown and out to the right when hidden.
 * It uses platform animations that every constructor loads, and callers may replace either
 * animation before the next show or hide.
 */
package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class rateBoxLayout extends LinearLayout {
    private final Context context;
    private Animation inAnimation;
    private Animation outAnimation;

    public rateBoxLayout(Context context) {
        super(context);
        this.context = context;
        initAnimations();
    }

    public rateBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    public rateBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
    }

    /**
     * Does nothing when the box is already visible, so repeated calls do not replay the slide-in.
     */
    public void show() {
        if (!isVisible()) {
            showBox();
        }
    }

    private void showBox() {
        startAnimation(inAnimation);
        setVisibility(VISIBLE);
    }

    /**
     * Only an already visible box is animated out and set to GONE.
     */
    public void hide() {
        if (isVisible()) {
            hideBox();
        }
    }

    private void hideBox() {
        startAnimation(outAnimation);
        setVisibility(GONE);
    }

    private boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Takes effect on the next show, replacing the default loaded at construction.
     */
    public void overrideDefaultInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void overrideDefaultOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }
}
