/*
 * Startup screen. It stores whether the layout is right-to-left, based on the device display
 * language, and puts its views in static fields. When the phone-state and storage permissions are
 * all held, it runs the startup steps: it posts the device on first run, posts a trace, fetches
 * shop info and loads the saved pins. If any permission is missing it asks for all three, and
 * onRequestPermissionsResult runs the same steps once all are granted, or else shows a toast. The
 * steps appear in both places, so a change to one must be made in the other.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.getjson.GetShopInfo;
import ir.eltevan.app.chidane.getjson.PostAndroidDevice;
import ir.eltevan.app.chidane.getjson.PostTrace;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;

import java.util.Locale;

import org.json.JSONException;

import www.shixon.com.R;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashScreenActivity extends BaseAppCompactActivity {

    /**
     * Matched in onRequestPermissionsResult to tell this permission request apart from any other
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    public static ImageView imgSplashScreen;
    public static TextView txtLastUpdate;
    public static ViewGroup lnrMainSplash;
    static boolean b = false;

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the library's error
     * dialog, but only if the user can resolve the problem, and returns false either way.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {

        Log.d("PLS", "isGooglePlayServicesAvailable: ");

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {

                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // getDisplayLanguage names the language in the default locale itself. For example, en_US
        // gives "English" and stores RTL false, while de_DE gives "Deutsch" and stores RTL true.
        String l = Locale.getDefault().getDisplayLanguage();

        boolean fa = true;

        if (l.equals("English")) {

            fa = false;
        }

        // Every display language other than English is stored as right-to-left.
        SharedPanel.writeRTL(fa);

        // These lines only log diagnostics and do not change the flow.
        Log.e("getDisplayLanguage ", "" + Locale.getDefault().getDisplayLanguage());
        Log.e("Locale ", "" + Locale.getDefault().toString());
        Log.e("getISO3Language ", "" + Locale.getDefault().getISO3Language());
        Log.e("getDisplayName ", "" + Locale.getDefault().getDisplayName());
        Log.e("getCountry ", "" + Locale.getDefault().getCountry());
        // G.context is dereferenced here, so it must be set before this screen is created.
        Log.e("current ", "" + G.context.getResources().getConfiguration().locale);

        G.currentActivity = this;

        imgSplashScreen = findViewById(R.id.imgSplashScreen);
        txtLastUpdate = findViewById(R.id.txtLastUpdate);
        lnrMainSplash = findViewById(R.id.lnrMainSplash);

        // Read before the permission check, so the value is set on both the immediate path and the
        // delayed one.
        MySettings.isMission = SharedPanel.readIsMission();

        // With all three permissions already held, startup runs at once. Otherwise it waits for
        // the user's answer in onRequestPermissionsResult.
        if (checkPermission()) {

            // The device is posted only when SharedPanel records this as the first run.
            if (SharedPanel.readFirstRunApp()) {
                PostAndroidDevice postAndroidDevice = new PostAndroidDevice();
            }

            PostTrace postTrace = new PostTrace();

            GetShopInfo getShopInfo = new GetShopInfo();

            try {
                // readPins declares JSONException. A failure is printed, and startup still
                // completes.
                SharedPanel.readPins();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Returns true only when all three checks report PERMISSION_GRANTED. Below API 16 the third
     * result keeps its granted default.
     */
    private boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                READ_PHONE_STATE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int ThirdPermissionResult = PackageManager.PERMISSION_GRANTED;
        // READ_EXTERNAL_STORAGE exists only from API 16; below it there is nothing to grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    READ_EXTERNAL_STORAGE);
        }

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The order here sets the grantResults indices: 0 is READ_PHONE_STATE, 1 is
            // WRITE_EXTERNAL_STORAGE, 2 is READ_EXTERNAL_STORAGE.
            ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]
                    {
                            READ_PHONE_STATE,
                            WRITE_EXTERNAL_STORAGE,
                            READ_EXTERNAL_STORAGE
                    }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty result array means the request was cancelled. In that case nothing
                // runs, not even the toast.
                if (grantResults.length > 0) {

                    // Each result is read by its position. Startup runs only if all three are
                    // granted, and granting just some of them leads to the toast.
                    boolean phoneStateGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorageGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (phoneStateGranted && writeStorageGranted && readStorageGranted) {

                        if (SharedPanel.readFirstRunApp()) {
                            PostAndroidDevice postAndroidDevice = new PostAndroidDevice();
                        }

                        PostTrace postTrace = new PostTrace();

                        GetShopInfo getShopInfo = new GetShopInfo();

                        try {
                            SharedPanel.readPins();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Shown when any of the three is denied. Startup is then skipped and the
                        // screen stays as it is.
                        Toast.makeText(getApplicationContext(), "عدم دسترسی", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
