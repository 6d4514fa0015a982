// Stand-in for the ExpandableLayout library's Utils: the interpolator for each of the library's type numbers (8 is linear).
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class Utils {
    public static TimeInterpolator createInterpolator(int type) {
        // A type outside 0 to 10 throws ArrayIndexOutOfBoundsException in this stub, unlike the
        // library, which falls back to a LinearInterpolator.
        return new TimeInterpolator[]{new AccelerateDecelerateInterpolator(), new AccelerateInterpolator(),
                new AnticipateInterpolator(), new AnticipateOvershootInterpolator(), new BounceInterpolator(),
                new DecelerateInterpolator(), new FastOutLinearInInterpolator(), new FastOutSlowInInterpolator(),
                new LinearInterpolator(), new LinearOutSlowInInterpolator(), new OvershootInterpolator()}[type];
    }
}
