package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager with a choice of page transition: Standard slides, Tablet also turns the pages. */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {Standard, Tablet}

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer(false, effect != TransitionEffect.Tablet ? null : new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(position * -30);
            }
        });
    }
}
