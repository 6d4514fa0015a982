/*
 * Base activity for the app's screens, giving them shared dialogs, a loading overlay and an image
 * picker. The three static dialogs follow one pattern: build a title-less Dialog with a
 * transparent window, scale its root layout in, and on a button play an explode animation and
 * dismiss 500 ms later through G.HANDLER. dialogQuestion and dialogInfo attach to
 * G.currentActivity, which setActionBar assigns, so it must point at a live activity when they
 * run. onPause and onResume start and stop a transition timer on the G application object.
 * selectImage opens the system picker, and getPath, called from onActivityResult, reads the picked
 * image back.
 */
package ir.eltevan.app.chidane.custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.RegisterActivity;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.helper.YesHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;

import java.io.IOException;

import www.shixon.com.R;

public class BaseAppCompactActivity extends AppCompatActivity {


    /**
     * Request code for the picker that selectImage launches; getPath ignores results that carry
     * any other code.
     */
    private static final int SELECT_PHOTO = 7623;
    /**
     * Set by getPath to the picked image's path on storage, or null when the MediaStore query
     * gives none.
     */
    protected String filePath;
    /**
     * Latest overlay made by showLoading; it is null until the first call, which is why
     * dismissLoading checks it.
     */
    protected Dialog dialogProgress;


    /**
     * Yes calls yesHandler.ok() and No does not; both close after the 500 ms animation delay. Back
     * or an outside tap also closes the dialog because it is cancelable, and then yesHandler is
     * not called.
     */
    public static void dialogQuestion(final YesHandler yesHandler) {

        final Dialog dialog = new Dialog(G.currentActivity);
        // requestFeature has to come before setContentView, or the window throws; it removes the
        // title bar so only the layout shows.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_to_card);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        final LinearLayout lnrMainDialogInfo = dialog.findViewById(R.id.lnrMainDialogInfo);
        final Button btnNoDialogInfo = dialog.findViewById(R.id.btnNoDialogInfo);
        final Button btnYesDialogInfo = dialog.findViewById(R.id.btnYesDialogInfo);


        new ScaleInAnimation(lnrMainDialogInfo).animate();
        btnNoDialogInfo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                new ExplodeAnimation(lnrMainDialogInfo).animate();
                // Dismissal waits 500 ms so the explode animation can play before the window goes
                // away.
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);

            }
        });
        btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // ok() runs before the close animation starts, so whatever it starts overlaps the
                // 500 ms delay.
                yesHandler.ok();
                new ExplodeAnimation(lnrMainDialogInfo).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);

            }
        });

        dialog.show();
    }

    /**
     * Shows message in a one-button dialog that closes after the same 500 ms delay. Unlike
     * dialogQuestion there is no setLayout call, so the window keeps its default size.
     */
    public static void dialogInfo(String message) {

        final Dialog dialog = new Dialog(G.currentActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        final LinearLayout lnrMainDialogInfo = dialog.findViewById(R.id.lnrMainDialogInfo);
        final Button btnYesDialogInfo = dialog.findViewById(R.id.btnYesDialogInfo);
        TextView tv = dialog.findViewById(R.id.msgTv);

        tv.setText(message);
        new ScaleInAnimation(lnrMainDialogInfo).animate();

        btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new ExplodeAnimation(lnrMainDialogInfo).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
        dialog.show();

    }

    /**
     * Attaches to the activity passed in rather than G.currentActivity. Register and login each
     * start their screen from that activity once the 500 ms delay ends, then dismiss.
     */
    public static void askToSign(final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ask_sign);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        final LinearLayout lnr_main_dialog_question = dialog.findViewById(R.id.lnr_main_dialog_question);
        final Button btnGoLoginDialogQuestion = dialog.findViewById(R.id.btnGoLoginDialogQuestion);
        final Button btnGoShoppingInformationDialogQuestion = dialog.findViewById(R.id.btnGoShoppingInformationDialogQuestion);
        final Button btnRegisterDialogQuestion = dialog.findViewById(R.id.btnRegisterDialogQuestion);

        new ScaleInAnimation(lnr_main_dialog_question).animate();

        btnRegisterDialogQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The intent is built from the application context, but it is started
                        // through activity, so it joins the caller's task with no new-task flag.
                        Intent intent = new Intent(G.context, RegisterActivity.class);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);

            }
        });
        btnGoLoginDialogQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(G.context, LoginActivity.class);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
        // This button starts nothing; it only closes the prompt and leaves the user on the current
        // screen.
        btnGoShoppingInformationDialogQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);

            }
        });
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast requires the manifest's Application class to be G; any other class throws
        // ClassCastException here.
        G myApp = (G) this.getApplication();
        if (myApp.wasInBackground) {
        }

        // Pairs with startActivityTransitionTimer in onPause: each pause starts the timer and the
        // next onResume here stops it.
        myApp.stopActivityTransitionTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((G) this.getApplication()).startActivityTransitionTimer();
    }

    /**
     * Records this activity in G.currentActivity, which the static dialogs and other classes read,
     * then hands the support action bar to SetActionBar.
     */
    protected void setActionBar() {
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(BaseAppCompactActivity.this, actionBar, null);
    }

    /**
     * Each call creates a new dialog and overwrites dialogProgress, so dismissLoading only reaches
     * the most recent one. When cancelable is true the overlay can be closed by back, by touching outside,
     * or by tapping its root layout. When cancelable is false none of these close it.
     */
    protected void showLoading(boolean cancelable) {
        dialogProgress = new Dialog(BaseAppCompactActivity.this);
        dialogProgress.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProgress.setContentView(R.layout.dialog_progress_dehghan);
        dialogProgress.setCancelable(cancelable);
        // Black at alpha 40 of 255, about 16 percent, dims the screen behind the spinner.
        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(40, 0, 0, 0)));
        Window window = dialogProgress.getWindow();

        // MATCH_PARENT in both directions makes the dialog window cover the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);


        ProgressBar progress = dialogProgress.findViewById(R.id.pbHeaderProgress);
        RelativeLayout rootLayout = dialogProgress.findViewById(R.id.RelativeLayout1);
        progress.getIndeterminateDrawable().setColorFilter(G.context.getResources().getColor(R.color.background_action_bar), PorterDuff.Mode.MULTIPLY);
        if (cancelable) {
            dialogProgress.setCanceledOnTouchOutside(true);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This reads the field, so if showLoading ran again before the tap, it closes
                    // the newer dialog, not this one.
                    dialogProgress.dismiss();
                }
            });
        }
        progress.animate();
        dialogProgress.show();
    }

    /**
     * Does nothing before the first showLoading; a repeat call on an already-dismissed dialog has
     * no further effect.
     */
    protected void dismissLoading() {
        if (dialogProgress!=null)
        dialogProgress.dismiss();
    }

    /**
     * When the permission is missing, this asks for it with request code 100 and then launches the
     * picker in the same call, before the answer comes. The result reaches onActivityResult under
     * SELECT_PHOTO. iv is not used here; getPath takes the view.
     */
    protected void selectImage(ImageView iv) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);        }
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    /**
     * Call this from onActivityResult with the result of selectImage. It stores the picked file's
     * MediaStore DATA path in filePath (null when the picker gives none) and shows the image in iv.
     * Nothing happens when data is null or the request code is not the picker's.
     */
    protected void getPath(int requestCode, Intent data, ImageView iv) {
        if (requestCode == SELECT_PHOTO) {
            if (data != null) {

                // Get the Image from data

                Uri selectedImage = data.getData();
                // DATA is the column holding the file's path on storage, and it is the only column
                // requested.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Stays null when the cursor is null, has no rows, or lacks the DATA column.
                String picturePath = null;
                if (cursor != null) {
                    // Move to first row
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex returns -1 for a missing column, and this check keeps
                    // getString from being called with that index.
                    if (cursor.moveToFirst() && columnIndex >= 0)
                        picturePath = cursor.getString(columnIndex);
                    cursor.close();
                }
                this.filePath = picturePath;


                try {
                    // The bitmap is decoded at full size from the content URI on the calling
                    // thread. On IOException iv keeps its old image, but filePath has already been
                    // updated above.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    iv.setImageBitmap(bitmap);


                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

        }


    }


}
