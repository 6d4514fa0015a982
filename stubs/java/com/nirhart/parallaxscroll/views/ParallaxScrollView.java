// Stand-in for the ParallaxScroll library's ParallaxScrollView: a ScrollView whose content's first view scrolls slower (parallax), reporting scrolls to a listener.
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {
    public interface OnScrollViewListener {
        void onScrollChanged(ParallaxScrollView v, int l, int t, int oldl, int oldt);
    }

    private OnScrollViewListener listener;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        // This stub ignores the XML attributes; the library reads its parallax settings from them.
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0)
            ((ViewGroup) content).getChildAt(0).setTranslationY(t / 1.9f);
        if (listener != null) listener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
