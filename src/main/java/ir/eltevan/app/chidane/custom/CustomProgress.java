/*
 * Shows a cancelable, title-less spinner dialog as soon as an instance is constructed, and closes
 * it with the static Stop. The dialog is kept in a static field, so Stop reaches only the most
 * recently shown one, whichever instance created it.
 */
package ir.eltevan.app.chidane.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.pkmmte.circularimageview.CircularProgressView;

import ir.eltevan.app.chidane.library.G;

import www.shixon.com.R;

public class CustomProgress {

    public Activity activity;
    public static Dialog dialogProgress;

    public CustomProgress(Activity activity) {

        this.activity = activity;
        Show();
    }

    /**
     * Uses G.currentActivity, so that field must hold a live activity when this runs.
     */
    public CustomProgress() {

        this.activity = G.currentActivity;
        Show();
    }

    public void Show() {
        dialogProgress = new Dialog(activity);
        dialogProgress.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProgress.setContentView(R.layout.dialog_progress);
        dialogProgress.setCancelable(true);
        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Window window = dialogProgress.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        CircularProgressView progress = dialogProgress.findViewById(R.id.circularProgressViewFragmentProduct);
        // Tints the spinner with the action bar colour resource.
        progress.setColor(G.context.getResources().getColor(R.color.background_action_bar));
        try {
            progress.startAnimation();
        } catch (Exception ignored) {

        }

        dialogProgress.show();
    }

    /**
     * Does nothing if no dialog was ever shown. The try swallows any exception from dismiss or
     * cancel, and the field keeps its reference afterwards.
     */
    public static void Stop() {
        try {
            if (dialogProgress != null) {
                dialogProgress.dismiss();
                dialogProgress.cancel();
            }
        } catch (Exception ignored) {

        }
    }
}
