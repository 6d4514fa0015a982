/*
 * Shows and saves the user's preferences: layout direction, notifications on or off and the
 * notification tone. It also lets the user share the app or a download link, and shows the
 * last-update date and version code. All view binding lives in the nested Ui class, whose
 * constructor reads stored values from SharedPanel, checks the matching radio buttons and attaches
 * every click listener; onCreate reaches it through setTitleRingTone. A tone pick goes out to the
 * system ringtone picker with request code 5 and comes back through onActivityResult. Saving
 * writes the choices, then after one second reopens MallSplashScreenActivity.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class SettingsActivity extends BaseAppCompactActivity {
    
    @Override
    protected void onResume() {
        // The Ui listeners, the picker launch and the delayed save all act through
        // G.currentActivity, so it is refreshed on every resume as well as in onCreate.
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }
    
    /**
     * Binds the settings views to stored state. A new instance is built on every setTitleRingTone
     * call, and each one re-checks both radio groups from SharedPanel and attaches fresh
     * listeners, so unsaved radio changes are reset to the stored values at that moment.
     */
    public static class Ui extends HelperUi {
        public RadioGroup radioGroupLanguage;
        public RadioGroup RadioGroupNotification;
        public TextView txtShareAppSettings;
        public TextView txtShareLinkAppSettings;
        public LinearLayout lnrLanguageSettings;
        public TextView txtLastUpdate;
        public TextView txtVersion;
        public LinearLayout lnrChooseRingTone;
        public TextView txtTitleDefaultRingTone;
        public LinearLayout lnrSaveSettings;
        
        public Ui(View rootView) {
            // Must run first: every line below dereferences the view fields that parseUi fills
            // from rootView.
            parseUi(rootView);
            // These initial checks must mirror the save mapping below. English checked means
            // left-to-right is true, and the save handler writes true only when the checked button
            // is the group's child at index 2.
            if (SharedPanel.ReadLeftToRight()) {
                radioGroupLanguage.check(R.id.radioEnglish);
            } else {
                radioGroupLanguage.check(R.id.radioFarsi);
            }
            
            if (SharedPanel.ReadStatusNotification()) {
                RadioGroupNotification.check(R.id.RadioOnNotification);
            } else {
                RadioGroupNotification.check(R.id.RadioOffNotification);
            }

            // With the language block hidden, saving still reads this group, so it writes back
            // whatever was pre-checked from storage.
            if (MySettings.isMall) {
                lnrLanguageSettings.setVisibility(View.GONE);
            }

            txtShareAppSettings.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    try {
                        G.ShareApp(G.currentActivity);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            txtShareLinkAppSettings.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Progress is shown only when online, and the sendLink callbacks are what stop
                    // it. When offline, only the unavailable message appears and no request is
                    // made.
                    if (G.checkOnlineState()) {
                        try {
                            new CustomProgress();
                            sendLink();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ShowMessage.show("لینک در دسترس نمیباشد");
                    }
                }
            });
            
            lnrChooseRingTone.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The stored tone string seeds the picker as its existing choice, so the
                    // current tone is highlighted when it opens.
                    String uri = SharedPanel.readToneNotification();
                    Uri toneUri = Uri.parse(uri);
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, toneUri);
                    // Request code 5 must match the check in onActivityResult, or the picked tone
                    // is never stored.
                    G.currentActivity.startActivityForResult(intent, 5);
                }
            });
            lnrSaveSettings.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    new CustomProgress();
                    // The default-language flag is cleared on every save, whichever button is
                    // checked.
                    SharedPanel.writeIsDefaultLanguage(false);
                    int tempPositionIsChecked = radioGroupLanguage.getCheckedRadioButtonId();
                    View radioButtonIsFarsi = radioGroupLanguage.findViewById(tempPositionIsChecked);
                    // indexOfChild turns the checked id into a position. Index 0 stores
                    // right-to-left, index 2 stores left-to-right, and any other result, such as
                    // -1 when nothing matches, falls back to right-to-left. Reordering the buttons
                    // in the layout changes this mapping.
                    int positionIsChecked = radioGroupLanguage.indexOfChild(radioButtonIsFarsi);
                    switch (positionIsChecked) {
                        case 0:
                            SharedPanel.WriteLeftToRight(false);
                            break;
                        case 2:
                            SharedPanel.WriteLeftToRight(true);
                            break;
                        default:
                            SharedPanel.WriteLeftToRight(false);
                            break;
                    }
                    
                    int tempPositionIsCheckedNotification = RadioGroupNotification.getCheckedRadioButtonId();
                    View radioButtonIsCheckedNotification = RadioGroupNotification
                            .findViewById(tempPositionIsCheckedNotification);
                    int positionIsCheckedNotification = RadioGroupNotification
                            .indexOfChild(radioButtonIsCheckedNotification);
                    // Same scheme: index 0 turns notifications on, index 2 turns them off, and any
                    // other index leaves them on.
                    switch (positionIsCheckedNotification) {
                        case 0:
                            SharedPanel.WriteStatusNotification(true);
                            break;
                        case 2:
                            SharedPanel.WriteStatusNotification(false);
                            break;
                        default:
                            SharedPanel.WriteStatusNotification(true);
                            break;
                    }
                    // After one second the message is shown, the progress stopped and
                    // MallSplashScreenActivity started with FLAG_ACTIVITY_CLEAR_TOP.
                    // G.currentActivity is read only when the runnable runs, so it starts from and
                    // finishes whichever activity is current then.
                    G.HANDLER.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            ShowMessage.show("تنظیمات با موفقیت ذخیره شد");
                            CustomProgress.Stop();
                            Intent intent = new Intent(G.context, MallSplashScreenActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            G.currentActivity.startActivity(intent);
                            G.currentActivity.finish();
                        }
                    }, 1000);
                    
                }
            });
            
            // A null or blank LastUpdate hides the line. Otherwise the value is shown after a
            // label, with its digits converted to Persian numerals.
            if (Utils.isNullOrWhitespace(MySettings.LastUpdate)) {
                txtLastUpdate.setVisibility(View.GONE);
            } else {
                txtLastUpdate.setText("آخرین به روز رسانی: "
                        + Utils.ToPersianNumber(MySettings.LastUpdate));
            }

            try {
                // Shows the integer versionCode, not versionName. If the package lookup throws,
                // the text keeps its value from the layout.
                PackageInfo pInfo = G.context.getPackageManager().getPackageInfo(
                        G.context.getPackageName(), 0);

				txtVersion.setText("Version " + pInfo.versionCode);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    /**
     * Re-reads the stored tone and shows its title, or a fixed silent label when the stored string
     * is empty. It builds a whole new Ui on the decor view just to reach the label, which has the
     * side effects noted on Ui.
     */
    private void setTitleRingTone() {
        String uri = SharedPanel.readToneNotification();
        Ui ui = new Ui(getWindow().getDecorView());
        if (uri.length() > 0) {
            Uri notification = Uri.parse(uri);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            // A tone that no longer exists can't be resolved and has no title.
            ui.txtTitleDefaultRingTone.setText(r == null ? "" : r.getTitle(this));
        } else {
            ui.txtTitleDefaultRingTone.setText("بی صدا");
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a confirmed pick with request code 5 is handled. A cancelled picker leaves the
        // stored tone unchanged.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 5) {
                Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picker returns a null URI when its silent entry is chosen. That is stored as
                // an empty string, which setTitleRingTone shows as the silent label.
                if (uri != null){
                    SharedPanel.writeToneNotification(uri.toString());
                    setTitleRingTone();
                } else {
                    SharedPanel.writeToneNotification("");
                    setTitleRingTone();
                }
                
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        G.currentActivity = this;
        // Besides setting the tone title, this call constructs Ui, which is what wires up every
        // control on the screen.
        setTitleRingTone();
    }
    
    /**
     * Asks the server for a share link, sending the shop id and device type as headers. The
     * response handler's callbacks run asynchronously and stop the CustomProgress that the caller
     * started.
     */
    public static void sendLink() throws IOException {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        client.post("https://api.example/Notification/Version?tid=4", new JsonHttpResponseHandler() {
            
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                
                // Only status 200 and status 404 are acted on here. A 200 response shares the link
                // read from the "Link" field.
                if (statusCode == 200) {
                    try {
                        String Link = response.getString("Link");
                        
                        // A domain longer than four characters becomes the link's base: domain
                        // "abcde" with Link "f" gives "abcde/f". A domain of four or fewer
                        // characters, such as "abcd" or an empty one, falls back to the fixed
                        // host.
                        if (MySettings.domain.length() > 4) {
                            G.ShareLinkApp(MySettings.domain + "/" + Link);
                        } else {
                            
                            G.ShareLinkApp("http://admin.example/"
                                    + Link);
                        }
                        CustomProgress.Stop();
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (statusCode == 404) {
                    ShowMessage.show("لینک در دسترس نمیباشد");
                    CustomProgress.Stop();
                }
                
            }
            
            // All three failure overloads behave the same whatever body type the server returned.
            // A 404 gets the link-unavailable message, any other status gets a connection-error
            // message, and the progress is stopped.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ShowMessage.show(statusCode == 404 ? "لینک در دسترس نمیباشد" : "خطا در ارتباط با سرور");
                CustomProgress.Stop();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ShowMessage.show(statusCode == 404 ? "لینک در دسترس نمیباشد" : "خطا در ارتباط با سرور");
                CustomProgress.Stop();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ShowMessage.show(statusCode == 404 ? "لینک در دسترس نمیباشد" : "خطا در ارتباط با سرور");
                CustomProgress.Stop();
            }
            
        });
        
    }

    public void checkUpdateApp() {

    }
}
