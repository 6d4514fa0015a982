/*
 * Streams a video into a VideoView with standard media controls. onCreate takes the URL from the
 * VideoPath extra whenever extras exist; otherwise the built-in default URL stays. It then shows a
 * notice dialog titled Internet, opens a cancelable progress dialog and calls playVideo. Playback
 * starts only once the player reports it is prepared, and at that point the progress dialog
 * closes. An exception during setup closes the dialog and finishes the activity.
 */
package ir.eltevan.app.chidane.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;

import www.shixon.com.R;

public class ShopVideoActivity extends BaseAppCompactActivity {

    VideoView videoView;
    String videourl;
    private String videoPath = "http://hn13.asset.aparat.com/aparat-video/ca0a001093f45f845635aee1ba91471c1336535__78674.mp4";

    /**
     * Static, so it is shared across instances and each onCreate replaces it. The prepared
     * listener and the error path both dismiss whatever dialog it holds at that moment.
     */
    private static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_video);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Whenever any extras are present, this value replaces the default URL.
            videoPath = extras.getString("VideoPath");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ShopVideoActivity.this);
        builder.setMessage("برای مشاهده ویدیو حتما باید به اینترنت متصل باشید...");
        builder.setIcon(R.drawable.ic_logo);
        builder.setTitle("Internet");
        // Only the button closes this dialog. It does not hold back playback, which is set up
        // right after it is shown.
        builder.setCancelable(false);
        builder.setNegativeButton("فهمیدم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        videoView = findViewById(R.id.videoViewShopVideo);

        progressDialog = ProgressDialog.show(this, "", "درحال بارگذاری....", true);
        progressDialog.setCancelable(true);

        playVideo();
    }

    private void playVideo() {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(ShopVideoActivity.this);
            // Anchoring to the VideoView places the controls over the video.
            mediaController.setAnchorView(videoView);

            Uri video = Uri.parse(videoPath);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Close the progress bar and play the video
                public void onPrepared(MediaPlayer mp) {
                    // start waits until here because the player cannot play the stream before it
                    // has prepared it.
                    progressDialog.dismiss();
                    videoView.start();
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while setting up reach this block. Errors the player reports
            // later during preparation or playback do not.
            progressDialog.dismiss();
            System.out.println("Video Play Error :" + e.toString());
            finish();
        }
    }

}
