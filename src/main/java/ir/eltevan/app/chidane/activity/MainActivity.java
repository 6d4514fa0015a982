/*
 * Builds the home screen: it checks for stored settings or a connection, picks a left-to-right or
 * right-to-left layout, sizes the slider area and shows the category entry point chosen by the
 * settings. It then starts asynchronous requests through the home and holding services for
 * sliders, product groups, wholesaler shops, ads, shortcuts and brands. Each callback fills its
 * own views, or posts a fragment transaction into a frame of the layout. Slides are sorted by
 * their location string into the main slider, a timed slider and three groups for a group-slide
 * fragment. When MySettings.isFirst is set, it asks a server for the latest version code and, if
 * that is higher, offers a download that is installed only when its package name and signatures
 * match the running app.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.adapter.ShortcutAdapter;
import ir.eltevan.app.chidane.adapter.WholesalersAdapter;
import ir.eltevan.app.chidane.custom.DefaultSliderViewWithTimer;
import ir.eltevan.app.chidane.custom.ExpandableHeightGridView;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.eventHandlers.SlideClickHandler;
import ir.eltevan.app.chidane.fragment.BetterBrandsFragment;
import ir.eltevan.app.chidane.fragment.GroupShopFragment;
import ir.eltevan.app.chidane.fragment.GroupSlideFragment;
import ir.eltevan.app.chidane.fragment.OfferProductFragment;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.library.customView.RtlGridLayoutManager;
import ir.eltevan.app.chidane.library.customView.RtlLinearLayoutManager;
import ir.eltevan.app.chidane.service.HoldingService;
import ir.eltevan.app.chidane.service.HomeService;
import ir.eltevan.app.chidane.service.ItemAds;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;
import ir.eltevan.app.chidane.service.ItemShortcutHome;
import ir.eltevan.app.chidane.service.ItemSliderHome;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Serves as its own slider click listener, and as the drawer listener that onResume registers, so
 * onDrawerClosed runs on every drawer close.
 */
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, DrawerLayout.DrawerListener {

    /**
     * versionCode of the installed package, read only inside the version check's success callback
     * and compared there with the server's number.
     */
    private int currentVersion;
    private Button btntest;
    private FrameLayout frame_category;
    private LinearLayout lnrListCategoryMainActivity;
    private ViewGroup lnrSliderMainActivity;
    private SliderLayout slider2;
    private RecyclerView recyclerShortcuts;
    private TextView showCompaniesBtn;
    private SliderLayout sliderMainActivity;
    private ExpandableHeightGridView grdMain;
    private ExpandableHeightListView lstAds;
    /**
     * Stays null until loadShops first runs with wholesalers enabled; the null check there makes
     * the lookup and tint happen once.
     */
    ProgressBar shopsPb;
    private LinearLayout showCompaniesLnr;
    private CardView adCart1;
    private ImageView banner1;
    private CardView adCart2;
    private ImageView banner2;
    /**
     * homeService is set in onCreate before any request is made; holdingService is set only in
     * initUI, so loadShops must run after that assignment.
     */
    HomeService homeService;
    HoldingService holdingService;
    private RecyclerView shopsRecycler;


    /**
     * A new manager is created each time the download button is pressed; the field keeps the
     * latest one.
     */
    private ThinDownloadManager downloadManager;
    private final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    /**
     * Created with three columns in loadShortcuts.
     */
    RtlGridLayoutManager rtlGridLayoutManager;


    /**
     * Back closes the right-side drawer when it is open and otherwise finishes the activity;
     * returning true in both cases stops the default back handling, while other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // drawerLayout is a static set up by the SetNavigationDrawer constructed in onResume,
            // so this relies on onResume having run for this activity.
            if (SetNavigationDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                SetNavigationDrawer.drawerLayout.closeDrawers();
            } else {
                finish();
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other code, such as the category touch listener, starts activities through this shared
        // reference.
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        DrawerLayout mNavigationDrawer = findViewById(R.id.drawer_layout);
        new SetActionBar(this, actionBar, mNavigationDrawer);
        new SetNavigationDrawer(this, mNavigationDrawer);
        mNavigationDrawer.setDrawerListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.currentActivity = this;
        homeService = ServiceFactory.getHome();
        // without stored settings from an earlier run the app needs a connection to start
        if (!new File("/data/data/" + G.context.getPackageName() + "/shared_prefs/" + Urls.SHOP_ID + "LEFT_TO_RIGHT.xml").exists() && !G.checkOnlineState()) {
            // The activity finishes right after starting the no-connection screen, so no content
            // view is set and none of the setup below runs.
            startActivity(new Intent(G.context, NoConnectionActivity.class));
            finish();
        } else {

            // Both layouts must contain every id looked up below, since the lookups do not depend
            // on which one was chosen.
            if (SharedPanel.ReadLeftToRight()) {
                setContentView(R.layout.root_home_en);

            } else {
                setContentView(R.layout.root_main);

            }

            frame_category = findViewById(R.id.frame_category_MainActivity);
            lnrListCategoryMainActivity = findViewById(R.id.lnrListCategoryMainActivity);
            lnrSliderMainActivity = findViewById(R.id.lnrSliderMainActivity);
            sliderMainActivity = findViewById(R.id.sliderMainActivity);
            btntest = findViewById(R.id.btntest);
            btntest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, TicketsActivity.class));
                }
            });
            showCompaniesLnr = findViewById(R.id.showCompaniesLnr);
            showCompaniesBtn = findViewById(R.id.showCompaniesBtn);
            slider2 = findViewById(R.id.slider2);

            showCompaniesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, DistributionCompanyActivity.class);
                    startActivity(intent);
                }
            });

            // The slider area gets a third of the display height less 48 pixels; for example a
            // 1920-pixel-tall display gives 1920 / 3 - 48 = 592 pixels, using integer division.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;

            int h = (height / 3) - 48;
            lnrSliderMainActivity.getLayoutParams().height = h;

            // With the category button off, all three entry points are hidden; otherwise mode 1
            // shows the category frame, 2 the category list and 3 the companies row, and any other
            // mode leaves the layout's own visibility.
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
            // The slider request starts before initUI, but its result arrives in SlideHandler
            // later, after the other requests have been sent.
            homeService.GetSliders(0L, new SlideHandler());
            initUI();

            // checkUpdateApp clears MySettings.isFirst itself, so an activity recreated in the
            // same process does not check again; the stored first-run flag is written false on
            // every create.
            if (MySettings.isFirst) {
                checkUpdateApp();
            }
            SharedPanel.writeFirstRunApp(false);

            // Pressing dims the background and releasing restores it and opens all categories; a
            // cancelled press only restores it.
            // Returning true consumes every event, so no click listener on this view would fire.
            lnrListCategoryMainActivity.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    // Masking with ACTION_MASK strips the pointer index bits, so actions from a
                    // second finger still match these cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Alpha 125 out of 255 dims the background to about half while
                            // pressed.
                            lnrListCategoryMainActivity.getBackground().setAlpha(125);
                            break;
                        case MotionEvent.ACTION_UP: {
                            lnrListCategoryMainActivity.getBackground().setAlpha(255);
                            Intent intent = new Intent(G.context, AllCategoriesActivity.class);
                            // Started through G.currentActivity, which onCreate and onResume set
                            // to this activity.
                            G.currentActivity.startActivity(intent);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                            lnrListCategoryMainActivity.getBackground().setAlpha(255);
                            break;
                    }
                    return true;
                }
            });
        }
    }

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
            // These three hides come after showControl, so the items end up gone whatever
            // showControl set for them.
            SetNavigationDrawer.txtShoppingCartDrawer.setVisibility(View.GONE);
            SetNavigationDrawer.txtProfileDrawer.setVisibility(View.GONE);
            SetNavigationDrawer.txtLogoutDrawer.setVisibility(View.GONE);

            // stateArrowDown must agree with the arrow animation started next, which shows the
            // menu as collapsed.
            SetNavigationDrawer.stateArrowDown = true;
            SetNavigationDrawer.imgArrowDropDownDrawer.startAnimation(SetNavigationDrawer.animDown);
        }

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {


    }

    /**
     * Clears the first-run flag before sending the request, then posts with the shop id and device
     * type as headers; on status 200 it compares the server's version with the installed
     * versionCode and opens the download dialog only when the server's is higher.
     */
    public void checkUpdateApp() {
        MySettings.isFirst = false;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        client.post("https://app-updates.example/Notification/Version?tid=4", new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(
                                getPackageName(), 0);
                        currentVersion = pInfo.versionCode;

                        String version = response.getString("version");
                        String Link = response.getString("Link");
                        // optBoolean yields false when the key is missing, so such a response is
                        // treated as an optional update.
                        boolean Mandatory = response.optBoolean("Mandatory");
                        try {
                            // For example a server version of "42" against an installed 41 opens
                            // the dialog, while "41" or a non-numeric string does nothing, as the
                            // parse error is swallowed.
                            int ver = Integer.parseInt(version);
                            if (ver > currentVersion)
                                showDownloadDialog(Urls.IMAGE + Link, Mandatory);
                        } catch (Exception e) {

                        }
                    } catch (JSONException e) {

                        // A response without "version" or "Link" throws here, so no dialog
                        // appears.
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {

                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Shows a non-cancelable dialog; for a mandatory update the cancel button is hidden, so the
     * dialog closes only when the download finishes or fails. The file always goes to G.DIR_APK +
     * "1.apk".
     */
    private void showDownloadDialog(final String link, boolean Mandatory) {
        final Dialog dialog = new Dialog(this);
        final String apkPath = G.DIR_APK + "1.apk";
        // requestFeature has to be called before setContentView, which Android enforces by
        // throwing once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (SharedPanel.ReadLeftToRight()) {
            dialog.setContentView(R.layout.dialog_download_en);
        } else {
            dialog.setContentView(R.layout.dialog_download);
        }
        // The back key and outside touches cannot dismiss the dialog, so only the buttons and the
        // download callbacks close it.
        dialog.setCancelable(false);

        final TextView btnDl = dialog.findViewById(R.id.btnDl);
        final TextView btnCnsl = dialog.findViewById(R.id.btnCnsl);

        final ProgressBar prgDl = dialog.findViewById(R.id.prgDl);
        final TextView txtDownload = dialog.findViewById(R.id.txtDownload);

        final TextView txtMsg = (TextView) dialog
                .findViewById(R.id.txtMsgDialogDownload);
        final TextView txtTitleDialogDownload = dialog.findViewById(R.id.txtTitleDialogDownload);

        if (Mandatory) {
            btnCnsl.setVisibility(View.GONE);
            // This fixed message replaces the layout's text only for a mandatory update.
            txtMsg.setText("لطفا نرم افزار را به نسخه جدید ، بروزرسانی نمایید.");
        }

        btnCnsl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        btnDl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hiding both buttons and the title as soon as the download starts prevents a
                // second press from starting another download.
                prgDl.setVisibility(View.VISIBLE);
                btnDl.setVisibility(View.GONE);
                btnCnsl.setVisibility(View.GONE);
                txtTitleDialogDownload.setVisibility(View.GONE);
                txtMsg.setText(G.context.getResources().getString(R.string.application_is_updated));

                downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
                Uri downloadUri = Uri.parse(link);
                Uri destinationUri = Uri.parse(apkPath);
                // The request sends the session cookie from G.cookie, retries with the default
                // policy at high priority, and reports back through the listener below, which
                // updates the dialog.
                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                        .addCustomHeader("Cookie", ".AspNet.ApplicationCookie=" + G.cookie)
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .setDestinationURI(destinationUri)
                        .setPriority(DownloadRequest.Priority.HIGH)
                        .setDownloadListener(new DownloadStatusListener() {
                            @Override
                            public void onDownloadComplete(int id) {
                                // Builds the same path as apkPath; the file is checked by
                                // hasSameSigner before the installer is started, and on a mismatch
                                // it is deleted and the dialog closed.
                                File file = new File(G.DIR_APK + "1.apk");
                                if (!hasSameSigner(file)) {
                                    file.delete();
                                    ShowMessage.show("خطا در بروزرسانی");
                                    dialog.dismiss();
                                    dialog.cancel();
                                    return;
                                }
                                ShowMessage.show("فایل با موفقیت دانلود شد");
                                txtDownload.setText(G.context.getResources().getString(R.string.download_complete));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // ACTION_VIEW with the package-archive MIME type hands the file to
                                // the system installer; NEW_TASK is set on the intent.
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                                dialog.cancel();

                            }

                            @Override
                            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                ShowMessage.show("خطا در بروزرسانی");
                                dialog.dismiss();
                                dialog.cancel();

                            }

                            @Override
                            public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                                // progress runs from 0 to 100 and also feeds the byte text below.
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
     * Returns true only when the archive can be parsed, declares this app's package name, carries
     * at least one signature, and its signature array equals the installed one; any parse failure
     * or lookup error gives false.
     */
    private boolean hasSameSigner(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and order and compares each Signature, so an
            // extra or reordered signature counts as a mismatch.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns a percentage and a total size into "done/total" text in MB from 1,000,000 bytes, Kb
     * from 1,000 bytes, and plain bytes below that. For example progress 40 of 2,500,000 gives
     * 1,000,000 completed and "1.0/2.5MB"; progress 10 of 5000 gives "0.5/5.0Kb". String.format
     * uses the default locale, so the decimal separator follows the device.
     */
    public static String getBytesDownloaded(int progress, long totalBytes) {
        // The int progress is promoted to long and multiplied before dividing, so the result keeps
        // whole-byte precision instead of rounding the percentage first.
        long bytesCompleted = (progress * totalBytes) / 100;

        if (totalBytes >= 1000000) {
            return ("" + String.format("%.1f", (float) bytesCompleted / 1000000) + "/" + String.format("%.1f", (float) totalBytes / 1000000) + "MB");
        }

        if (totalBytes >= 1000) {
            return ("" + String.format("%.1f", (float) bytesCompleted / 1000) + "/" + String.format("%.1f", (float) totalBytes / 1000) + "Kb");
        } else {
            return ("" + bytesCompleted + "/" + totalBytes);
        }
    }

    /**
     * Runs only when wholesalers are enabled: it shows a spinner and a horizontal right-to-left
     * list and passes 10 to getShops. A non-empty result fills the list and, when
     * showBottomShopInMain is set, the group-shop fragment; an empty one hides the list;
     * handleError does nothing.
     */
    private void loadShops() {
        if (MySettings.showWholesalers) {
            if (shopsPb == null) {
                shopsPb = findViewById(R.id.shopsPb);
                shopsPb.setVisibility(View.VISIBLE);
                // Tints the spinner with the action bar color using MULTIPLY blending.
                shopsPb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.background_action_bar), PorterDuff.Mode.MULTIPLY);
            }


            shopsRecycler = findViewById(R.id.shopsRecycler);
            shopsRecycler.setVisibility(View.VISIBLE);
            shopsRecycler.setLayoutManager(new RtlLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            holdingService.getShops(10, new ApiHandler<ArrayList<Shop>>() {
                @Override
                public void handle(final ArrayList<Shop> model) {

                    if (!model.isEmpty()) {
                        WholesalersAdapter adapter = new WholesalersAdapter(getApplicationContext(), model);
                        shopsRecycler.setAdapter(adapter);
                        if (MySettings.showBottomShopInMain) {
                            loadGroupShops(model);
                        }
                    } else {
                        shopsRecycler.setVisibility(View.GONE);
                    }
                    // shopsPb is non-null here, since loadShops looks it up before making the
                    // request.
                    shopsPb.setVisibility(View.GONE);
                }

                @Override
                public void handleError(int statusCode) {
                }
            });
        }
    }

    /**
     * The first ad goes into the first card and the second into the second card, and any further
     * ads are ignored; an empty list hides the first card.
     */
    private void loadAds() {

        adCart1 = findViewById(R.id.ad1);
        banner1 = findViewById(R.id.banner1);

        homeService.getAds(new ApiHandler<ArrayList<ItemAds>>() {
            @Override
            public void handle(ArrayList<ItemAds> model) {
                if (model.size() > 0) {
                    adCart1.setVisibility(View.VISIBLE);
                    Utils.setImage(model.get(0).pic_link, banner1);
                    if (model.size() > 1) {
                        // The second card is looked up and shown only when a second ad exists, so
                        // otherwise it keeps its layout visibility.
                        adCart2 = findViewById(R.id.ad2);
                        banner2 = findViewById(R.id.banner2);
                        Utils.setImage(model.get(1).pic_link, banner2);
                        adCart2.setVisibility(View.VISIBLE);
                    }
                } else adCart1.setVisibility(View.GONE);
            }

            @Override
            public void handleError(int statusCode) {

            }
        });
    }

    /**
     * Sets up a three-column right-to-left grid with nested scrolling off, so the shortcuts scroll
     * with the page, then requests them with ShortcutHandler as the callback.
     */
    private void loadShortcuts() {

        recyclerShortcuts = findViewById(R.id.recyclerShortcuts);
        rtlGridLayoutManager = new RtlGridLayoutManager(getApplicationContext(), 3);
        recyclerShortcuts.setLayoutManager(rtlGridLayoutManager);
        recyclerShortcuts.setHasFixedSize(true);
        recyclerShortcuts.setNestedScrollingEnabled(false);
        homeService.getShortCuts(0L, new ShortcutHandler());
    }

    private void initUI() {
        // Assigned before loadShops, which calls getShops on this service.
        holdingService = ServiceFactory.getHolding();

        // three dynamic group product
        homeService.getGroupProducts(0L, new GroupHandler());
        loadShops();
        loadAds();

        loadShortcuts();
        loadBrands();
    }




    /**
     * Posts a fragment transaction that replaces the content of the frame viewId with an
     * OfferProductFragment holding the group, the special flag and the frame itself as its parent.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved.
     */
    private void loadOfferProduct(final ItemDynamicListsHome group, final int viewId, final boolean special) {
        final FrameLayout frameLayout = findViewById(viewId);
        handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                OfferProductFragment fragment = new OfferProductFragment();
                fragment.setGroup(group);
                fragment.setSpecial(special);
                fragment.setParent(frameLayout);
                fragmentTransaction.replace(viewId, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Posts a BetterBrandsFragment into the brands frame when showBetterBrands is set, and
     * otherwise hides that frame.
     */
    private void loadBrands() {
        FrameLayout frameLayout = findViewById(R.id.brandsList);
        if (MySettings.showBetterBrands) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    BetterBrandsFragment fragment = new BetterBrandsFragment();
                    fragmentTransaction.replace(R.id.brandsList, fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else frameLayout.setVisibility(View.GONE);

    }


    /**
     * Posts a GroupSlideFragment with all three lists when any of them has a slide; when all three
     * are empty the frame is hidden instead.
     */
    private void loadGroupSlide(final ArrayList<ItemSliderHome> one, final ArrayList<ItemSliderHome> two, final ArrayList<ItemSliderHome> three) {

        FrameLayout frameLayout = findViewById(R.id.gSlide);
        if (one.size() > 0 || two.size() > 0 || three.size() > 0) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    GroupSlideFragment fragment = new GroupSlideFragment();
                    fragment.setSlides(one, two, three);
                    fragmentTransaction.replace(R.id.gSlide, fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else frameLayout.setVisibility(View.GONE);
    }

    /**
     * Makes the frame visible right away, while the fragment itself is added on a later pass of
     * the message loop.
     */
    private void loadGroupShops(final ArrayList<Shop> model) {
        FrameLayout frameLayout = findViewById(R.id.shopGroup);
        frameLayout.setVisibility(View.VISIBLE);
        handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                GroupShopFragment fragment = new GroupShopFragment();
                fragment.setShops(model);
                fragmentTransaction.replace(R.id.shopGroup, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * A new Handler is bound to the looper of the calling thread, so each posted runnable runs
     * later on that same thread.
     */
    private Handler handler() {
        return new Handler();
    }


    /**
     * The list is shown only for a non-empty result, but the adapter is set in both cases, so an
     * empty result leaves the list with its layout visibility.
     */
    class ShortcutHandler extends ApiHandler<ArrayList<ItemShortcutHome>> {
        @Override
        public void handle(ArrayList<ItemShortcutHome> model) {
            if (model.size() > 0) {
                recyclerShortcuts.setVisibility(View.VISIBLE);
            }
            recyclerShortcuts.setHasFixedSize(true);
            recyclerShortcuts.setAdapter(new ShortcutAdapter(getApplicationContext(), model));
        }

        @Override
        public void handleError(int statusCode) {
        }
    }


    class GroupHandler extends ApiHandler<ArrayList<ItemDynamicListsHome>> {
        /**
         * The first three groups fill frames fg1 to fg3, and only the third is marked special;
         * further groups are ignored, and missing ones leave their frames untouched.
         */
        @Override
        public void handle(ArrayList<ItemDynamicListsHome> groups) {
            if (groups.size() > 0)
                loadOfferProduct(groups.get(0), R.id.fg1, false);
            if (groups.size() > 1)
                loadOfferProduct(groups.get(1), R.id.fg2, false);
            if (groups.size() > 2)
                loadOfferProduct(groups.get(2), R.id.fg3, true);
        }

        @Override
        public void handleError(int statusCode) {

        }
    }

    class SlideHandler extends ApiHandler<ArrayList<ItemSliderHome>> {
        /**
         * An empty result hides the slider area but the method still goes on; with holding
         * enabled, loadGroupSlide then gets three empty lists and hides its frame.
         */
        @Override
        public void handle(ArrayList<ItemSliderHome> slides) {
            if (slides.size() <= 0)
                lnrSliderMainActivity.setVisibility(View.GONE);

            ArrayList<ItemSliderHome> timerSlide = new ArrayList<>();
            ArrayList<ItemSliderHome> one = new ArrayList<>();
            ArrayList<ItemSliderHome> two = new ArrayList<>();
            ArrayList<ItemSliderHome> three = new ArrayList<>();
            // slides without a location go to the main slider, the others are grouped by location
            for (int i = 0; i < slides.size(); i++) {
                final ItemSliderHome item = slides.get(i);
                // Locations "0,1" to "0,4" select the timed slider or one of the three groups; a
                // slide with any other location is dropped.
                if (Utils.isNullOrWhitespace(item.location) || item.location.equals("0,0") || item.location.equals("0")) {
                    DefaultSliderView sliderView = new DefaultSliderView(G.context);
                    sliderView.image(Utils.BuildUrl(item.pic_link)).setOnSliderClickListener(new SlideClickHandler(item, getApplicationContext()));
                    sliderMainActivity.addSlider(sliderView);

                } else if (item.location.equals("0,1")) {
                    timerSlide.add(item);
                } else if (item.location.equals("0,2")) {
                    one.add(item);
                } else if (item.location.equals("0,3")) {
                    two.add(item);
                } else if (item.location.equals("0,4")) {
                    three.add(item);
                }
            }
            // Timed and grouped slides are built only in holding mode; otherwise the lists
            // collected above are discarded.
            if (MySettings.isHolding) {
                RelativeLayout timeSlide = findViewById(R.id.timerSlideLnr);
                // The timed area is hidden first and shown again only once a valid timed slide has
                // been added, so it stays hidden when every entry is skipped.
                timeSlide.setVisibility(View.GONE);
                for (int i = 0; i < timerSlide.size(); i++) {

                    final ItemSliderHome item = timerSlide.get(i);
                    // A slide with no offer date, an expired one or one that cannot be parsed is
                    // skipped and only logged.
                    if (Utils.isNullOrWhitespace(item.offerDate)) {
                        Log.e("timmm", "handle: null timer");
                        continue;
                    }
                    try {
                        if (Utils.isExpired(item.offerDate)) {
                            Log.e("timmm", "handle: null expire");
                            continue;
                        }
                    } catch (ParseException e) {
                        Log.e("timmm", "handle: " + e.getMessage());
                        e.printStackTrace();
                        continue;
                    }

                    // The timer view is given the offer date, which the checks above have
                    // confirmed is present, parsable and not expired.
                    DefaultSliderViewWithTimer slideTimer = new DefaultSliderViewWithTimer(getApplicationContext(), item.offerDate);
                    slideTimer.image(Utils.BuildUrl(item.pic_link)).setOnSliderClickListener(new SlideClickHandler(item, getApplicationContext()));
                    timeSlide.setVisibility(View.VISIBLE);
                    slider2.addSlider(slideTimer);
                }

                loadGroupSlide(one, two, three);
            }
        }

        @Override
        public void handleError(int statusCode) {

        }
    }

}
