package ir.eltevan.app.chidane.anim;

import android.view.View;

/** Grows the view from nothing to its full size. */
public class ScaleInAnimation {

    private final View view;

    public ScaleInAnimation(View view) {
        this.view = view;
    }

    public void animate() {
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().scaleX(1).scaleY(1).setDuration(300).start();
    }
}
