/*
 * Builds the shop's home screen and keeps its views reachable from static code. onCreate picks a
 * left-to-right or right-to-left layout, binds views into static fields, then asks the services
 * and loaders for a popup, sliders, shortcuts, ads and dynamic product lists, and may start a
 * one-time update check. The static helpers createListview and SlideHandler reach the screen
 * through these fields and through G.currentActivity, which onCreate and onResume both point at
 * this activity. The update path goes from checkUpdateApp to showDownloadDialog to a background
 * APK download. The downloaded file must pass hasSameSignerAsApp before the system installer is
 * opened.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import ir.eltevan.app.chidane.FirebaseStuff.GPSTracker;
import ir.eltevan.app.chidane.FirebaseStuff.LocationAlarm;
import ir.eltevan.app.chidane.adapter.AdapterGridViewShortCutsMain;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightGridView;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.custom.TwoWayView;
import ir.eltevan.app.chidane.eventHandlers.SlideClickHandler;
import ir.eltevan.app.chidane.fragment.PopUpFragment;
import ir.eltevan.app.chidane.getjson.GetAds;
import ir.eltevan.app.chidane.getjson.GetDynamicListsHome;
import ir.eltevan.app.chidane.getjson.GetListDynamicHome;
import ir.eltevan.app.chidane.getjson.GetShortCatsHome;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.GetMsRemaining;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.NotificationService;
import ir.eltevan.app.chidane.library.NotificationServiceMall;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SetActionBarMall;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SetNavigationDrawerMall;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.HoldingService;
import ir.eltevan.app.chidane.service.HomeService;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;
import ir.eltevan.app.chidane.service.ItemSliderHome;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Also serves as the slider click listener and the drawer listener that onResume registers, so
 * closing the drawer resets its entries in onDrawerClosed.
 */
public class HomeActivity extends BaseAppCompactActivity implements BaseSliderView.OnSliderClickListener, DrawerLayout.DrawerListener {

      /**
       * Category entry points; onCreate shows at most one of these per the category mode in
       * MySettings.
       */
      public FrameLayout frame_category;
       public LinearLayout lnrListCategoryMainActivity;

    /**
     * Static so static code such as createListview, setExpire and SlideHandler can reach the views
     * without an instance. Each onCreate overwrites them, so they always refer to the most
     * recently created home screen.
     */
    public static ViewGroup lnrSliderMainActivity;
    public static SliderLayout sliderMainActivity,slider2;
    public static PagerIndicator indicatorMainActivity,indicator2;
    public static TextView txtListCategoryMainActivity, txtItem2ListsHome, txtItem1ListsHome,txtItem3ListsHome, txtSecondsRemainingList1, txtMinutesRemainingList1, txtHoursRemainingList1;
    public static TextView txtSecondsRemainingList2, txtMinutesRemainingList2,txtSecondsRemainingList3, txtMinutesRemainingList3,txtHoursRemainingList3, txtHoursRemainingList2;
    public static LinearLayout lnrRemainingList1, lnrRemainingList2, lnrRemainingList3,lnrContentListHome, lnrGridMainHome, lnrAds;
    public static LinearLayout lnrSpecialOfferMainActivity, lnrNewsMainActivity, lnrBestSellersMainActivity;
    public static Button  btnFullListItem1,btnFullListItem2,btnFullListItem3;
    public static TwoWayView lstSpecialOfferMainActivity, lstNewsMainActivity, lstBestSellersMainActivity;


    /**
     * Grid and list below are switched to expanded mode in onCreate right after they are bound.
     */
    public static ExpandableHeightGridView grdMain;

    public static Button btntest;
    public static ExpandableHeightListView lstAds;


    /**
     * Built at the end of onCreate in both the online and offline branches, so onStart and onStop
     * can always call it; connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient appIndexClient;

    /**
     * Download APK
     */
    public static final int PICK_FOLDER_RESULT_CODE = 0;
    /**
     * Passed to the ThinDownloadManager constructor each time the download button is pressed.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    /**
     * Replaced with a new manager on every download click; the single APK request is queued on it.
     */
    private static ThinDownloadManager downloadManager;
    /**
     * Installed versionCode, filled in only when the version check succeeds, then compared with
     * the server's number.
     */
    public static int currentVersion;


    /**
     * Obtained from ServiceFactory in onCreate and used for the popup and slider requests.
     */
    HomeService homeService;
    HoldingService holdingService;

    /**
     * Companies entry, visible only in category mode 3; its button opens
     * DistributionCompanyActivity.
     */
    private LinearLayout showCompaniesLnr;
    private TextView showCompaniesBtn;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Back closes the drawer when it is open on the right edge, otherwise finishes the activity;
     * either way the key is consumed by returning true, so super never sees back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (SetNavigationDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT))
            {
                SetNavigationDrawer.drawerLayout.closeDrawers();
            }
            else
            {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }



    /**
     * Runs on every resume, so the action bar and drawer are rebuilt each time the user returns;
     * the mall or normal variants are chosen by MySettings.isMall.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Static helpers inflate and start activities through G.currentActivity, so it must point
        // here again after another screen replaced it.
        G.currentActivity=this;
        ActionBar mActionBar = getSupportActionBar();

        DrawerLayout  drawerLayout = findViewById(R.id.drawer_layout);
        if (MySettings.isMall) {
            new SetActionBarMall(this, mActionBar, drawerLayout);
            new SetNavigationDrawerMall(this, drawerLayout);
        } else {
            new SetActionBar(this,mActionBar,drawerLayout);

            new SetNavigationDrawer(this, drawerLayout);
        }

        // Without this registration onDrawerClosed would never fire and the drawer entries would
        // not be reset.
        drawerLayout.setDrawerListener(this);


        new AdapterGridViewShortCutsMain().notifyDataSetChanged();

    }




    /**
     * Returns true only when Play services report SUCCESS; any other status returns false, and a
     * user-resolvable status also shows the library's error dialog with request code 2404 first.
     */
    public  boolean isGooglePlayServicesAvailable(Activity activity) {
        Log.d("PLS", "isGooglePlayServicesAvailable: ");
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Builds the screen only when saved preferences exist or the device is online; otherwise it
     * hands off to NoConnectionActivity and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any loader starts, since createListview and the loaders work through
        // G.currentActivity.
        G.currentActivity = this;

        homeService = ServiceFactory.getHome();

        // The preferences file is named with the shop id plus LEFT_TO_RIGHT; if it exists, the
        // layout direction was saved earlier and can be read even offline.
        File isLtr = new File("/data/data/" +G.context.getPackageName() + "/shared_prefs/"+ Urls.SHOP_ID+"LEFT_TO_RIGHT.xml");
        if(isLtr.exists() || G.checkOnlineState())
        {
            // The saved direction picks the English left-to-right layout or the default layout;
            // all later findViewById calls depend on this.
            if (SharedPanel.ReadLeftToRight())
                setContentView(R.layout.root_home_en);
            else
                setContentView(R.layout.root_home);


            // Location tracking starts only when delivery location is enabled, the user is
            // authenticated and the mission flag is set; any false flag skips the whole block.
            if (MySettings.deliverLocationEnabled) {
                if(MySettings.isAuthenticated){
                    if(MySettings.isMission){
                        // create class object
                        GPSTracker gps = new GPSTracker(this);

                        // check if GPS enabled
                        if (!gps.canGetLocation()) {
                            gps.showSettingsAlert();
                        }
                        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent
                        // exists, so this tests whether the location alarm is already scheduled
                        // and keeps each onCreate from adding a second one.
                        boolean alarmUp = (PendingIntent.getBroadcast(this, 0, new Intent(this, LocationAlarm.class), PendingIntent.FLAG_NO_CREATE) != null);
                        if (!alarmUp) {
                            // Set the alarm here.
                            Intent myIntent = new Intent(this, LocationAlarm.class);
                            // Request code 0 and the same LocationAlarm intent match the lookup
                            // above, so the next onCreate finds this alarm.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            // start now and repeat every minute
                            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), (1 * 60000), pendingIntent);

                        }

                    }
                }
            }

            // Views are bound only after setContentView, since the ids come from whichever layout
            // was chosen.
            grdMain = findViewById(R.id.grdMain);

            lstAds = findViewById(R.id.lstAds);

            frame_category = findViewById(R.id.frame_category_MainActivity);
            lnrListCategoryMainActivity = findViewById(R.id.lnrListCategoryMainActivity);


            lnrSliderMainActivity = findViewById(R.id.lnrSliderMainActivity);
            sliderMainActivity = findViewById(R.id.sliderMainActivity);
            indicatorMainActivity = findViewById(R.id.indicatorMainActivity);
            txtListCategoryMainActivity = findViewById(R.id.txtListCategoryMainActivity);


            txtItem2ListsHome = findViewById(R.id.txtItem2ListsHome);
            txtItem1ListsHome = findViewById(R.id.txtItem1ListsHome);
            txtItem3ListsHome = findViewById(R.id.txtItem3ListsHome);
            txtSecondsRemainingList1 = findViewById(R.id.txtSecondsRemainingList1);
            txtMinutesRemainingList1 = findViewById(R.id.txtMinutesRemainingList1);
            txtHoursRemainingList1 = findViewById(R.id.txtHoursRemainingList1);
            txtSecondsRemainingList2 = findViewById(R.id.txtSecondsRemainingList2);
            txtMinutesRemainingList2 = findViewById(R.id.txtMinutesRemainingList2);
            txtHoursRemainingList3 = findViewById(R.id.txtHoursRemainingList3);
            txtSecondsRemainingList3 = findViewById(R.id.txtSecondsRemainingList3);
            txtMinutesRemainingList3 = findViewById(R.id.txtMinutesRemainingList3);
            txtHoursRemainingList2 = findViewById(R.id.txtHoursRemainingList2);
            lstSpecialOfferMainActivity = findViewById(R.id.lstSpecialOfferMainActivity);
            lstBestSellersMainActivity = findViewById(R.id.lstBestSellersMainActivity);
            lstNewsMainActivity = findViewById(R.id.lstNewsMainActivity);
            btnFullListItem1 = findViewById(R.id.btnFullListItem1);
            btnFullListItem2 = findViewById(R.id.btnFullListItem2);
            btnFullListItem3 = findViewById(R.id.btnFullListItem3);

            btntest = findViewById(R.id.btntest);
            // Test button that opens TicketsActivity.
            btntest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this,TicketsActivity.class));
                }
            });
            lnrSpecialOfferMainActivity = findViewById(R.id.lnrSpecialOfferMainActivity);
            lnrNewsMainActivity = findViewById(R.id.lnrNewsMainActivity);
            lnrBestSellersMainActivity = findViewById(R.id.lnrBestSellersMainActivity);
            lnrRemainingList1 = findViewById(R.id.lnrRemainingList1);
            lnrRemainingList2 = findViewById(R.id.lnrRemainingList2);
            lnrRemainingList3 = findViewById(R.id.lnrRemainingList3);
            lnrContentListHome = findViewById(R.id.lnrContentListHome);
            lnrGridMainHome = findViewById(R.id.lnrGridMainHome);
            lnrAds = findViewById(R.id.lnrAds);
            LinearLayout lnrCopyRight = findViewById(R.id.lnrCopyRight);
            showCompaniesLnr = findViewById(R.id.showCompaniesLnr);
            showCompaniesBtn = findViewById(R.id.showCompaniesBtn);

            slider2 = findViewById(R.id.slider2);
            indicator2 = findViewById(R.id.indicator2);

            showCompaniesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this,DistributionCompanyActivity.class);
                    startActivity(intent);
                }
            });

            // On success the returned text is shown in a PopUpFragment under a fixed tag; errors
            // are ignored, so no popup appears.
            homeService.getPopUp(new ApiHandler<String>() {
                @Override
                public void handle(String model) {
                    FragmentManager fm =  HomeActivity.this.getSupportFragmentManager();
                    PopUpFragment pf = new PopUpFragment();
                    pf.setContent(model);
                    pf.show(fm, "POOPUUP");
                }

                @Override
                public void handleError(int statusCode) {

                }
            });


            if (MySettings.showCopyRight) {
                lnrCopyRight.setVisibility(View.VISIBLE);
            } else {
                lnrCopyRight.setVisibility(View.GONE);
            }
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int ScreenHeight = size.y;

            // Slider height is a third of the screen height minus 48 raw pixels, e.g. a 1920 px
            // tall display gives 640 - 48 = 592 px.
            int ViewHeight = (ScreenHeight / 3) - 48;
            lnrSliderMainActivity.getLayoutParams().height = ViewHeight;

            grdMain.setExpanded(true);
            lstAds.setExpanded(true);


            // The notification service always starts; the mall variant is added only in mall mode.
            this.startService(new Intent(G.context, NotificationService.class));
            if (MySettings.isMall)
                this.startService(new Intent(G.context, NotificationServiceMall.class));


            // With the category button disabled, all three entry points are hidden. Otherwise mode
            // 1 shows the frame, mode 2 the list row and mode 3 the companies row. Any other value
            // leaves all three as the layout defines them.
            if (!MySettings.showButtonListCategory) {
                frame_category.setVisibility(View.GONE);
                lnrListCategoryMainActivity.setVisibility(View.GONE);
                showCompaniesLnr.setVisibility(View.GONE);
            } else {
                switch (MySettings.ModeCategory_MainPage) {
                    case 1:
                        frame_category.setVisibility(View.VISIBLE);
                        lnrListCategoryMainActivity.setVisibility(View.GONE);
                        showCompaniesLnr.setVisibility(View.GONE);
                        break;
                    case 2:
                        frame_category.setVisibility(View.GONE);
                        lnrListCategoryMainActivity.setVisibility(View.VISIBLE);
                        showCompaniesLnr.setVisibility(View.GONE);
                        break;
                    case 3:
                        frame_category.setVisibility(View.GONE);
                        lnrListCategoryMainActivity.setVisibility(View.GONE);
                        showCompaniesLnr.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Slides are fetched with argument 0 and delivered to SlideHandler, which fills
            // sliderMainActivity.
            this.homeService.GetSliders(0, new SlideHandler());


            // The shared static lists are cleared before the loaders run, so items from an earlier
            // home screen are not kept alongside the new load.
            G.item_dynamic_lists_home.clear();

            G.item_shortcut_home.clear();

            G.item_slider_home.clear();


            // Constructed for its effect only; no reference is kept. The three loaders below are
            // the same.
            new CustomProgress(this);

            new GetShortCatsHome();

            new GetAds();

            new GetDynamicListsHome(0);


            // The update check runs only while isFirst is set; checkUpdateApp clears it, so later
            // creations in the same process skip the check.
            if (MySettings.isFirst) {
                checkUpdateApp();

            }
            // Stores the first-run flag as false in persistent settings on every successful
            // creation.
            SharedPanel.writeFirstRunApp(false);


            // Returning true consumes every touch, so this listener replaces a click handler. Down
            // dims the background to alpha 125, and up restores 255 and opens
            // AllCategoriesActivity. The action is masked with ACTION_MASK so pointer-index bits
            // do not hide DOWN and UP.
            lnrListCategoryMainActivity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            lnrListCategoryMainActivity.getBackground().setAlpha(125);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            lnrListCategoryMainActivity.getBackground().setAlpha(255);
                            Intent intent = new Intent(G.context, AllCategoriesActivity.class);
                            G.currentActivity.startActivity(intent);
                            break;
                        }
                    }
                    return true;
                }
            });

        }
        else
        {
            // No saved preferences and no connection: the no-connection screen opens and this
            // activity finishes, leaving no views bound.
            Intent intentErrorServer = new Intent(G.context, NoConnectionActivity.class);
            startActivity(intentErrorServer);
            finish();
        }


        appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }
    /**
     * Builds a new, equal view action on every call, so the start in onStart and the end in onStop
     * describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Home Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
    /**
     * Connects first, then reports the page view on the same client.
     */
    @Override
    public void onStart() {
        super.onStart();


        appIndexClient.connect();
        AppIndex.AppIndexApi.start(appIndexClient, getIndexApiAction());
    }

    /**
     * The view is ended before disconnecting, because the end call needs the client still in use.
     */
    @Override
    public void onStop() {
        super.onStop();


        AppIndex.AppIndexApi.end(appIndexClient, getIndexApiAction());
        appIndexClient.disconnect();
    }

    /**
     * Builds one dynamic list: a header row holding a countdown, a full-list button and the list
     * name, plus a horizontal TwoWayView below it. Position 0 is wrapped with a background and
     * inserted at the top of lnrGridMainHome. Any other position is appended to lnrContentListHome
     * in call order. The method is static and reaches the activity only through G.currentActivity
     * and the static containers.
     */
    public static void createListview(final ItemDynamicListsHome item, int pos) {

        // Inflated with a null parent, so no layout params come from the XML root and they are set
        // by hand below; the margins here are raw pixels, not dp.
        final TwoWayView listView = (TwoWayView) G.currentActivity.getLayoutInflater().inflate(R.layout.two_way_view_home, null);
        LinearLayout.LayoutParams paramsGridView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        paramsGridView.setMargins(10, 0, 10, 10);
        listView.setLayoutParams(paramsGridView);


        LinearLayout layoutMain = new LinearLayout(G.context);
        // Header row is full width and 32 dp tall, with dp margins converted through G.dpToPx.
        LinearLayout.LayoutParams paramsLayoutMain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, G.dpToPx(32));
        paramsLayoutMain.setMargins(G.dpToPx(18), G.dpToPx(8), G.dpToPx(20), G.dpToPx(5));
        layoutMain.setLayoutParams(paramsLayoutMain);
        layoutMain.setOrientation(LinearLayout.HORIZONTAL);
        layoutMain.setGravity(Gravity.CENTER);


        // The full-list button opens ListProductActivity with this list's id, the IsList flag, the
        // title and the unmodified expire value; setExpire decides whether it is visible.
        final Button button = new Button(G.context);
        LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, G.dpToPx(28));
        button.setTextSize(9);
        button.setTypeface(Typeface.SERIF, Typeface.BOLD);
        button.setBackgroundResource(R.drawable.custom_button_list_complate);
        button.setPadding(G.dpToPx(6), G.dpToPx(4), G.dpToPx(6), G.dpToPx(4));
        button.setTextColor(G.context.getResources().getColor(R.color.white));
        button.setText("لیست کامل");
        button.setLayoutParams(paramsButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(G.context, ListProductActivity.class);
                intent.putExtra("IdParentProduct", item.id);
                intent.putExtra("IsList", true);
                intent.putExtra("Title", item.name);
                intent.putExtra("Expire", item.expire);
                G.currentActivity.startActivity(intent);

            }
        });

        // Countdown area built as hours, colon, minutes, colon, seconds; the digit boxes are 32x32
        // dp and the colons 10x34 dp.
        final LinearLayout layoutExpire = new LinearLayout(G.context);
        LinearLayout.LayoutParams paramsLayoutExpire = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsTextViewExpire = new LinearLayout.LayoutParams(G.dpToPx(32), G.dpToPx(32));
        LinearLayout.LayoutParams paramsTextViewExpireColon = new LinearLayout.LayoutParams(G.dpToPx(10), G.dpToPx(34));

        layoutExpire.setGravity(Gravity.CENTER);
        layoutExpire.setLayoutParams(paramsLayoutExpire);

        TextView txtHours = new TextView(G.context);
        txtHours.setGravity(Gravity.CENTER);
        txtHours.setLayoutParams(paramsTextViewExpire);
        txtHours.setTextColor(G.context.getResources().getColor(R.color.title_color_light));
        txtHours.setTypeface(Typeface.SERIF, Typeface.BOLD);
        txtHours.setTextSize(19);
        txtHours.setBackgroundColor(Color.parseColor("#424242"));

        TextView txtColon1 = new TextView(G.context);
        txtColon1.setGravity(Gravity.CENTER);
        txtColon1.setLayoutParams(paramsTextViewExpireColon);
        txtColon1.setTextColor(G.context.getResources().getColor(R.color.title_color_light));
        txtColon1.setTypeface(Typeface.SERIF, Typeface.BOLD);
        txtColon1.setTextSize(18);
        txtColon1.setText(":");
        txtColon1.setTextColor(Color.parseColor("#424242"));


        TextView txtMinutes = new TextView(G.context);
        txtMinutes.setGravity(Gravity.CENTER);
        txtMinutes.setLayoutParams(paramsTextViewExpire);
        txtMinutes.setTextColor(G.context.getResources().getColor(R.color.title_color_light));
        txtMinutes.setTypeface(Typeface.SERIF, Typeface.BOLD);
        txtMinutes.setTextSize(19);
        txtMinutes.setBackgroundColor(Color.parseColor("#424242"));


        TextView txtColon2 = new TextView(G.context);
        txtColon2.setGravity(Gravity.CENTER);
        txtColon2.setLayoutParams(paramsTextViewExpireColon);
        txtColon2.setTextColor(G.context.getResources().getColor(R.color.title_color_light));
        txtColon2.setTypeface(Typeface.SERIF, Typeface.BOLD);
        txtColon2.setTextSize(18);
        txtColon2.setText(":");
        txtColon2.setTextColor(Color.parseColor("#424242"));


        TextView txtSeconds = new TextView(G.context);
        txtSeconds.setGravity(Gravity.CENTER);
        txtSeconds.setLayoutParams(paramsTextViewExpire);
        txtSeconds.setTextColor(G.context.getResources().getColor(R.color.title_color_light));
        txtSeconds.setTypeface(Typeface.SERIF, Typeface.BOLD);
        txtSeconds.setTextSize(19);
        txtSeconds.setBackgroundColor(Color.parseColor("#424242"));

        layoutExpire.addView(txtHours);
        layoutExpire.addView(txtColon1);
        layoutExpire.addView(txtMinutes);
        layoutExpire.addView(txtColon2);
        layoutExpire.addView(txtSeconds);

        layoutMain.addView(layoutExpire);

        // Each "T" in the expire value becomes a space before it reaches setExpire and
        // GetMsRemaining; the literal "null" contains no T and passes through unchanged.
        setExpire(item.expire.replaceAll("T", " "), layoutExpire, button, txtHours, txtMinutes, txtSeconds);

        TextView textView = new TextView(G.context);
        // Zero width with weight 1 lets the title take whatever width the countdown and button
        // leave in the row.
        LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(G.dpToPx(0), ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView.setTextColor(G.context.getResources().getColor(R.color.color_title_group_list));
        textView.setLayoutParams(paramsTextView);
        textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
        textView.setTextSize(13);
        textView.setText(item.name);


        // Row children end up ordered countdown, button, title.
        layoutMain.addView(button);
        layoutMain.addView(textView);

        // load this list's items into its view
        new GetListDynamicHome(item.id, item.expire, listView, null,item.name);


        // Only position 0 goes into the grid area, at index 0, so it sits above what that
        // container already holds.
        if (pos > 0) {
            lnrContentListHome.addView(layoutMain);
            lnrContentListHome.addView(listView);
        } else {
            LinearLayout layout2 = new LinearLayout(G.context);
            LinearLayout.LayoutParams paramsLayout2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout2.setLayoutParams(paramsLayout2);
            layout2.setOrientation(LinearLayout.VERTICAL);
            layout2.setGravity(Gravity.RIGHT);

            layout2.addView(layoutMain);
            layout2.addView(listView);

            layout2.setBackgroundColor(G.context.getResources().getColor
                    (R.color.background_main));

            lnrGridMainHome.addView(layout2, 0);
        }

    }

    /**
     * The literal string "null" means no deadline: the timer row is hidden and the full-list
     * button shown. Any other value hides the button and starts a one-second countdown. The timer
     * swaps the row back for the button when it finishes.
     */
    private static void setExpire(final String expire, final LinearLayout layoutTime, final Button btnFullList, final TextView txtHours, final TextView txtMinutes, final TextView txtSeconds) {
        if (!expire.equals("null")) {
            layoutTime.setVisibility(View.VISIBLE);
            btnFullList.setVisibility(View.GONE);
            // Only sets the timer's total length. CountDownTimer ends at once when this is zero or
            // less, which shows the button straight away.
            long MsRemaining = new GetMsRemaining(expire).get();
            new CountDownTimer(MsRemaining, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Each tick recomputes the remaining time from the expire value rather than
                    // using millisUntilFinished, so the display follows the clock. Hours are not
                    // wrapped at 24: 90061000 ms gives 25 hours, 1501 % 60 = 1 minute and 90061 %
                    // 60 = 1 second, shown as 25:01:01.
                    long MsRemaining = new GetMsRemaining(expire).get();
                    int numberRemainingHours = (int) (MsRemaining / (60 * 60 * 1000));
                    int numberRemainingMinutes = (int) ((MsRemaining / (60 * 1000)) % 60);
                    int numberRemainingSeconds = (int) (MsRemaining / 1000) % 60;
                    String strHours = "";
                    String strMinutes = "";
                    String strSeconds = "";
                    // Values of 9 or less get a leading zero, so each box shows at least two
                    // digits.
                    if (numberRemainingHours > 9) {
                        strHours = numberRemainingHours + "";
                    } else {
                        strHours = "0" + numberRemainingHours;
                    }
                    if (numberRemainingMinutes > 9) {
                        strMinutes = numberRemainingMinutes + "";
                    } else {
                        strMinutes = "0" + numberRemainingMinutes;
                    }
                    if (numberRemainingSeconds > 9) {
                        strSeconds = numberRemainingSeconds + "";
                    } else {
                        strSeconds = "0" + numberRemainingSeconds;
                    }
                    txtHours.setText(strHours);
                    txtMinutes.setText(strMinutes);
                    txtSeconds.setText(strSeconds);
                }

                // At the deadline the countdown is hidden and the full-list button replaces it.
                public void onFinish() {
                    layoutTime.setVisibility(View.GONE);
                    btnFullList.setVisibility(View.VISIBLE);
                }
            }.start();
        } else {
            layoutTime.setVisibility(View.GONE);
            btnFullList.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Left empty; each slide gets its own SlideClickHandler in SlideHandler.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * For a logged-in user, closing the drawer resets it. Order entries follow enableOrder, home
     * and both menus are shown, and favourites follow showFavorites. Cart, profile and logout are
     * hidden with the arrow animated back down. Logged-out users leave the drawer unchanged.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (SharedPanel.ReadStateLogin()) {
            if (MySettings.enableOrder) {
                SetNavigationDrawer.txtOrderTrackingDrawer.setVisibility(View.VISIBLE);
                SetNavigationDrawer.txtGoOrdersDrawer.setVisibility(View.VISIBLE);
            } else {
                SetNavigationDrawer.txtOrderTrackingDrawer.setVisibility(View.GONE);
                SetNavigationDrawer.txtGoOrdersDrawer.setVisibility(View.GONE);
            }

            SetNavigationDrawer.txtHomeDrawer.setVisibility(View.VISIBLE);
            SetNavigationDrawer.lstMenuPart1.setVisibility(View.VISIBLE);
            SetNavigationDrawer.lstMenuPart2.setVisibility(View.VISIBLE);
            if (MySettings.showFavorites)
                SetNavigationDrawer.txtGoFavorites.setVisibility(View.VISIBLE);
            else
                SetNavigationDrawer.txtGoFavorites.setVisibility(View.GONE);

            SetNavigationDrawer.showControl();

            SetNavigationDrawer.txtShoppingCartDrawer.setVisibility(View.GONE);
            SetNavigationDrawer.txtProfileDrawer.setVisibility(View.GONE);
            SetNavigationDrawer.txtLogoutDrawer.setVisibility(View.GONE);
            // Keeps the arrow state flag in line with the down animation started next.
            SetNavigationDrawer.stateArrowDown = true;
            SetNavigationDrawer.imgArrowDropDownDrawer.startAnimation(SetNavigationDrawer.animDown);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Clears isFirst before the request, so the check is not repeated in this process even if the
     * request fails. It posts with the shop id and device type headers. A 200 reply with a higher
     * numeric version opens the download dialog.
     */
    public void checkUpdateApp() {
        MySettings.isFirst = false;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        client.post("https://shop-updates.example/Notification/Version?tid=4", new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {

                    PackageInfo pInfo;
                    try {
                        // Reads the installed versionCode for comparison; NameNotFoundException is
                        // only printed.
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                        currentVersion = pInfo.versionCode;

                        // Missing version or Link keys throw JSONException, which is printed and
                        // ends the check; Mandatory defaults to false when absent.
                        String version = response.getString("version");
                        String Link = response.getString("Link");
                        boolean Mandatory = response.optBoolean("Mandatory");

                        try {
                            // Example: server version "42" with installed 41 opens the dialog for
                            // Urls.IMAGE plus the link. A non-numeric version throws here and is
                            // swallowed, so no dialog appears.
                            int ver = Integer.parseInt(version);
                            if (ver > currentVersion)
                                showDownloadDialog(Urls.IMAGE + Link, Mandatory);
                        } catch (Exception e) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Shows a dialog that the user cannot dismiss by back or outside touch. A mandatory update
     * hides the cancel button, leaving download as the only way out. Download replaces the buttons
     * with a progress bar and queues the APK, which must pass the signer check before the
     * installer opens.
     */
    private void showDownloadDialog(final String link, boolean Mandatory) {

        final Dialog dialog = new Dialog(HomeActivity.this);
        // Fixed file name, so each download overwrites the previous APK at this path.
        final String apkPath = G.DIR_APK + "1.apk";
        // requestFeature must come before setContentView, or the window throws once content is
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (SharedPanel.ReadLeftToRight())
            dialog.setContentView(R.layout.dialog_download_en);
        else
            dialog.setContentView(R.layout.dialog_download);
        dialog.setCancelable(false);
        final TextView btnDl = dialog.findViewById(R.id.btnDl);
        final TextView btnCnsl = dialog.findViewById(R.id.btnCnsl);
        final ProgressBar prgDl = dialog.findViewById(R.id.prgDl);
        final TextView txtDownload = dialog.findViewById(R.id.txtDownload);
        final TextView txtMsg = dialog.findViewById(R.id.txtMsgDialogDownload);
        final TextView txtTitleDialogDownload = dialog.findViewById(R.id.txtTitleDialogDownload);

        if (Mandatory) {
            btnCnsl.setVisibility(View.GONE);
            txtMsg.setText("لطفا نرم افزار را به نسخه جدید ، بروزرسانی نمایید.");
        }

        btnCnsl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btnDl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Buttons are hidden once the download starts, so it cannot be queued twice or
                // cancelled from this dialog.
                prgDl.setVisibility(View.VISIBLE);
                btnDl.setVisibility(View.GONE);
                btnCnsl.setVisibility(View.GONE);
                txtTitleDialogDownload.setVisibility(View.GONE);

                txtMsg.setText(G.context.getResources().getString(R.string.application_is_updated));


                downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);

                Uri downloadUri = Uri.parse(link);
                Uri destinationUri = Uri.parse(apkPath);

                // The request carries the session cookie from G.cookie, the default retry policy,
                // the fixed APK destination and high priority.
                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                        .addCustomHeader("Cookie", ".AspNet.ApplicationCookie=" + G.cookie)
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                        .setDownloadListener(new DownloadStatusListener() {
                            @Override
                            public void onDownloadComplete(int id) {
                                // The downloaded archive must carry this app's package name and
                                // identical signatures, or it is deleted and the dialog closes
                                // with an error instead of opening the installer.
                                if (!hasSameSignerAsApp(G.DIR_APK + "1.apk")) {
                                    new File(G.DIR_APK + "1.apk").delete();
                                    ShowMessage.show("خطا در بروزرسانی");
                                    dialog.dismiss();
                                    dialog.cancel();
                                    return;
                                }
                                ShowMessage.show("فایل با موفقیت دانلود شد");
                                txtDownload.setText(G.context.getResources().getString(R.string.download_complete));
                                // Opens the system package installer on the file; NEW_TASK puts it
                                // in its own task, then the dialog is closed.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(G.DIR_APK + "1.apk")), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                HomeActivity.this.startActivity(intent);
                                dialog.dismiss();
                                dialog.cancel();
                            }

                            // Any failure shows an error and closes the dialog; no retry is
                            // offered beyond the request's retry policy.
                            @Override
                            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                ShowMessage.show("خطا در بروزرسانی");
                                dialog.dismiss();
                                dialog.cancel();
                            }

                            @Override
                            public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                                // Updates the bar and the byte text on each progress report.
                                prgDl.setProgress(progress);
                                txtDownload.setVisibility(View.VISIBLE);
                                txtDownload.setText(getBytesDownloaded(progress, totalBytes));
                            }
                        });
                downloadManager.add(downloadRequest);

            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, it has at
     * least one signature and the installed package's signature array matches it element by
     * element in the same order. Any other case, including a missing installed package, returns
     * false.
     */
    private boolean hasSameSignerAsApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0)
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Derives downloaded bytes from the percentage and scales by powers of 1000. Example: 50% of
     * 3000000 gives 1500000, shown as 1.5/3.0MB; 25% of 2000 gives 500, shown as 0.5/2.0Kb; totals
     * under 1000 print raw numbers with no unit. String.format uses the default locale, so the
     * decimal separator may differ.
     */
    public static String getBytesDownloaded(int progress, long totalBytes) {
        // progress is widened to long by the multiplication, so large totals do not overflow int.
        long bytesCompleted = (progress * totalBytes) / 100;
        //Greater than 1 MB
        if (totalBytes >= 1000000) {
            return (String.format("%.1f", (float) bytesCompleted / 1000000) + "/" + String.format("%.1f", (float) totalBytes / 1000000)) + "MB";
        }
        if (totalBytes >= 1000) {
            return (String.format("%.1f", (float) bytesCompleted / 1000) + "/" + String.format("%.1f", (float) totalBytes / 1000)) + "Kb";

        } else {
            return (String.valueOf(bytesCompleted) + "/" + String.valueOf(totalBytes));
        }
    }

    /**
     * Measures the list with no size limits and multiplies its measured height by the item count,
     * adding one divider per item. Example: measured 120 px, 3 items and 2 px dividers give 120*3
     * + 3*2 = 366.
     */
    public static int getListViewHeight(ExpandableHeightListView list) {
        ListAdapter adapter = list.getAdapter();
        list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return list.getMeasuredHeight() * adapter.getCount() + adapter.getCount() * list.getDividerHeight();
    }

    /**
     * Sets the list's height to the sum of every row's unconstrained measured height plus the
     * dividers between rows. Example: rows of 100, 120 and 80 px with 2 px dividers give 300 + 2*2
     * = 304. Each row view is created fresh from the adapter just for measuring.
     */
    public static void getTotalHeightofListView(ExpandableHeightListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            // Logs the running total after each row, tagged with the row index.
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Receives the slide list for the main slider. An empty list hides the slider container, and
     * only slides without a location are added to the slider.
     */
    class SlideHandler extends ApiHandler<ArrayList<ItemSliderHome>> {

        @Override
        public void handle(ArrayList<ItemSliderHome> slides) {

            // Hides the container when no slides arrive; the loop below then adds nothing.
            if(slides.size() <= 0)
                HomeActivity.lnrSliderMainActivity.setVisibility(View.GONE);

            for (int i = 0; i < slides.size(); i++) {
                ItemSliderHome item = slides.get(i);
                // Slides with a null or blank location, or location "0,0" or "0", are shown; any
                // other location skips the slide.
                if (Utils.isNullOrWhitespace(item.location) || item.location.equals("0,0") || item.location.equals("0")) {
                    DefaultSliderView sliderView = new DefaultSliderView(G.context);

                    // The image URL is built from pic_link, and clicks go to a SlideClickHandler
                    // holding this item and the application context.
                    sliderView.image(Utils.BuildUrl(item.pic_link))

                            .setOnSliderClickListener(new SlideClickHandler(item, getApplicationContext()));
                    sliderMainActivity.addSlider(sliderView);
                }
            }
        }

        /**
         * Errors are ignored, so the slider stays as the layout defines it.
         */
        @Override
        public void handleError(int statusCode) {

        }
    }
}
