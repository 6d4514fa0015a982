package ir.eltevan.app.chidane.anim;

import android.view.View;

/** Blows the view up while it fades out; callers dismiss its window after about 500 ms. */
public class ExplodeAnimation {

    private final View view;

    public ExplodeAnimation(View view) {
        this.view = view;
    }

    public void animate() {
        view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0).setDuration(400).start();
    }
}
