/*
 * Gives the app's fragments a long toast helper and a full-screen progress dialog, which
 * subclasses open before a service call and close from that call's callback.
 */
package ir.eltevan.app.chidane.activity.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import www.shixon.com.R;

public class BaseFragment extends Fragment{
    private Dialog dialogProgress;

    /**
     * Relies on getActivity, so the fragment must still be attached when this runs.
     */
    protected void showMessage(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    protected void showLoading(boolean cancelable) {

        // Each call builds a new dialog and overwrites the field, so dismissLoading reaches only
        // the most recent one.
        dialogProgress = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView, or Android rejects the
        // request.
        dialogProgress.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProgress.setContentView(R.layout.dialog_progress_dehghan);
        dialogProgress.setCancelable(cancelable);
        // A black background with alpha 40 out of 255 lightly dims the screen behind the spinner.
        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(40, 0, 0, 0)));

        Window window = dialogProgress.getWindow();
        // The window fills the screen, so the root layout covers it and a tap anywhere lands on
        // the root listener below.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        ProgressBar progress = dialogProgress.findViewById(R.id.pbHeaderProgress);
        RelativeLayout root= dialogProgress.findViewById(R.id.RelativeLayout1);
        progress.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.background_action_bar),
                PorterDuff.Mode.MULTIPLY);
        // A cancelable dialog can be closed with back, a touch outside, or a tap anywhere on its
        // root layout.
        if(cancelable){
            dialogProgress.setCanceledOnTouchOutside(true);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogProgress.dismiss();
                }
            });
        }

        progress.animate();
        dialogProgress.show();

    }

    protected void dismissLoading() {
        // The null check covers a call made before showLoading has ever run.
        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }
    }
}
