/*
 * Builds the app's custom action bar for a given activity: it inflates a layout, installs it as
 * the bar's custom view and wires the menu, back, search, cart, barcode, orders and call-request
 * icons. Which icons show depends on the activity's title text compared with string resources and
 * on MySettings flags. Later steps in initialize override earlier ones. Many views and the badges
 * live in static fields, so each construction overwrites them and the static methods (search,
 * SetBadge, ShowBadge and others) act on the most recently built bar.
 */
package ir.eltevan.app.chidane.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.navdrawer.SimpleSideDrawer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.readystatesoftware.viewbadger.BadgeView;

import ir.eltevan.app.chidane.activity.BlogPostsActivity;
import ir.eltevan.app.chidane.activity.MessagesActivity;
import ir.eltevan.app.chidane.activity.OrdersActivity;
import ir.eltevan.app.chidane.activity.ProfileActivity;
import ir.eltevan.app.chidane.activity.RequestCallFragment;
import ir.eltevan.app.chidane.activity.SearchActivity;
import ir.eltevan.app.chidane.activity.SimpleScannerActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.activity.WelcomeActivity;
import ir.eltevan.app.chidane.getjson.SetLogo;
import ir.eltevan.app.chidane.helper.IntentFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import www.shixon.com.R;

public class SetActionBar {


    /**
     * Static, so these always refer to the views of the last SetActionBar created, whichever
     * activity that was.
     */
    public static ImageView imgShoppingCartAction;
    public static ImageView imgBackAction;
    public static ImageView imgSearchAction;

    public static ImageView imgShoppingCartActionGray;
    public static ImageView imgBackActionGray;
    public static ImageView imgSearchActionGray;


    public static TextView txtTitleAction;

    /**
     * Static so the static search() can reach it; it is null until a constructor has run
     * initialize.
     */
    private static View viewAction;
    private ImageView imgMenuAction;
    public static ImageView imgLogoAction;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Activity activity;
    private ActionBar actionBar;
    ImageView imgOrders;
    ImageView barcode;
    /**
     * badge sits on the cart icon; badgeGray is only created for the single-item screen and
     * otherwise keeps whatever value an earlier bar left.
     */
    public static BadgeView badge, badgeGray;
    private int gravity = Gravity.RIGHT;
    boolean isBlog;
    private SimpleSideDrawer mNav;
    public static MaterialSearchView searchView;
    private ImageView callReqIv;

    /**
     * Constructor for screens with a DrawerLayout. isBlog stays false, so the menu icon toggles
     * that drawer and the search icon opens SearchActivity. The background colour is applied after
     * initialize has installed the custom view.
     */
    public SetActionBar(Activity activity, ActionBar actionBar, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.drawerLayout = drawerLayout;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initialize();
        actionBar.setBackgroundDrawable(new ColorDrawable(G.context.getResources()
                .getColor(R.color.background_action_bar)));
    }

    /**
     * Constructor for blog screens. isBlog routes the menu icon to mNav's right drawer and the
     * search icon to the in-place search view; drawerLayout is left null.
     */
    public SetActionBar(Activity activity, ActionBar actionBar, SimpleSideDrawer mNav, boolean isBlog) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.mNav = mNav;
        this.isBlog = isBlog;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initialize();
        actionBar.setBackgroundDrawable(new ColorDrawable(G.context.getResources()
                .getColor(R.color.background_blog_action_bar)));
    }

    /**
     * Must run after viewAction is inflated. Each text change filters BlogPostsActivity.adapter
     * when it exists. Submit returns false, so the widget's own handling applies.
     */
    public static void search() {
        searchView = viewAction.findViewById(R.id.search_view);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setHintTextColor(G.context.getResources().getColor(R.color.caption_color_dark));
        searchView.setHint(G.context.getResources().getString(R.string.search));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (BlogPostsActivity.adapter != null) {
                    BlogPostsActivity.adapter.filter(newText);
                }
                return true;
            }
        });

    }


    private void initialize() {
        // The stored login pk becomes the cookie, or "" if none is saved.
        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        Log.e("getDisplayLanguage ", "" + Locale.getDefault().getDisplayLanguage());
        Log.e("Locale ", "" + Locale.getDefault().toString());
        Log.e("getISO3Language ", "" + Locale.getDefault().getISO3Language());
        Log.e("getDisplayName ", "" + Locale.getDefault().getDisplayName());
        Log.e("getCountry ", "" + Locale.getDefault().getCountry());
        Log.e("current ", "" + G.context.getResources().getConfiguration().locale);
        Log.e("ReadRTL", "initialize: " + SharedPanel.ReadRTL());

        // Inflated without a parent. getParent() below only returns the Toolbar after
        // setCustomView has attached the view, so this order is required.
        viewAction = G.inflater.inflate(R.layout.action_bar, null, false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(viewAction, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        Toolbar parent = (Toolbar) viewAction.getParent();
        // Zero insets let the custom view span the full toolbar width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setFitsSystemWindows(true);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.primary_dark));
        }
        // Called before the icon lookups; it only needs the freshly assigned viewAction.
        search();
        imgMenuAction = viewAction.findViewById(R.id.imgMenuAction);
        imgBackAction = viewAction.findViewById(R.id.imgBackAction);
        imgSearchActionGray = viewAction.findViewById(R.id.imgSearchActionGray);
        imgShoppingCartActionGray = viewAction.findViewById(R.id.imgShoppingCartActionGray);
        txtTitleAction = viewAction.findViewById(R.id.txtTitleAction);
        imgLogoAction = viewAction.findViewById(R.id.imgLogoAction);
        imgSearchAction = viewAction.findViewById(R.id.imgSearchAction);
        imgBackActionGray = viewAction.findViewById(R.id.imgBackActionGray);
        imgShoppingCartAction = viewAction.findViewById(R.id.imgShoppingCartAction);
        barcode = viewAction.findViewById(R.id.barcode);
        barcode.setColorFilter(G.context.getResources().getColor(R.color.white));

        if (!MySettings.QrSearch)
            barcode.setVisibility(View.GONE);

        callReqIv = viewAction.findViewById(R.id.callreq);
        // Created before any visibility decisions so that SetBadge, further down, has a badge to
        // fill.
        badge = new BadgeView(G.context, imgShoppingCartAction);

        // gone gray color
        imgSearchActionGray.setVisibility(View.GONE);
        imgShoppingCartActionGray.setVisibility(View.GONE);
        imgBackActionGray.setVisibility(View.GONE);

        // Shown only when the user is authenticated and the app is in holding mode; otherwise the
        // layout's default visibility stays.
        imgOrders = viewAction.findViewById(R.id.orders);
        imgOrders.setColorFilter(G.context.getResources().getColor(R.color.white));
        if (MySettings.isAuthenticated && MySettings.isHolding)
            imgOrders.setVisibility(View.VISIBLE);


        // If the current activity is not an AppCompatActivity, the cast fails, the error is logged
        // and no dialog appears.
        if (MySettings.isShoppingCenter) {
            callReqIv.setVisibility(View.VISIBLE);
            callReqIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FragmentManager fm = ((AppCompatActivity) G.currentActivity).getSupportFragmentManager();
                        RequestCallFragment.newInstance(0).show(fm, "dialogcall");
                    } catch (ClassCastException e) {
                        Log.e("", "Can't get fragment manager");
                    }
                }
            });
        }

        imgOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(G.context, OrdersActivity.class));
                finishActivity();
            }
        });


        String app_name = G.context.getResources().getString(R.string.app_name);


        // The showSearch check further down sets this icon's visibility again in both branches, so
        // that later check decides the final state.
        if (activity.getTitle().equals(G.context.getResources().getString(R.string.search)))
            imgSearchAction.setVisibility(View.GONE);


        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, SimpleScannerActivity.class);
                activity.startActivity(intent);
                finishActivity();
            }
        });


        // The gray badge is created and filled only on the single-item screen; SetBadgeGray
        // dereferences it, so creation must come first.
        if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_single))) {
            badgeGray = new BadgeView(G.context, imgShoppingCartActionGray);
            SetBadgeGray();
        }


        if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_shopping_cart))) {
        } else if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_information_transferee))) {
        } else if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_choose_payment))) {
        }
        // Three layouts: the app-name title shows only the logo, the blog-posts title shows the
        // title and the menu icon, and any other title shows the title with a back arrow and no
        // menu.
        if (activity.getTitle().equals(app_name)) {
            txtTitleAction.setVisibility(View.GONE);
            imgBackAction.setVisibility(View.GONE);
            imgLogoAction.setVisibility(View.VISIBLE);


        } else if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_blog_posts))) {
            txtTitleAction.setVisibility(View.VISIBLE);
            imgLogoAction.setVisibility(View.GONE);
            imgBackAction.setVisibility(View.GONE);
            imgMenuAction.setVisibility(View.VISIBLE);
            txtTitleAction.setText(activity.getTitle());

        } else {
            imgLogoAction.setVisibility(View.GONE);
            imgMenuAction.setVisibility(View.GONE);
            imgBackAction.setVisibility(View.VISIBLE);
            txtTitleAction.setVisibility(View.VISIBLE);
            txtTitleAction.setText(activity.getTitle());
        }
        // Fills the badge from the current count, after the layout is chosen, so the enableOrder
        // check below can still hide it.
        SetBadge();
        if (!MySettings.enableOrder) {
            imgShoppingCartAction.setVisibility(View.GONE);
            imgShoppingCartActionGray.setVisibility(View.GONE);
            // Same title test that created badgeGray, so it is non-null here.
            if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_single)))
                badgeGray.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
        }

        if (MySettings.showSearch) {
            imgSearchAction.setVisibility(View.VISIBLE);
        } else {
            imgSearchAction.setVisibility(View.GONE);

        }
        // Blog mode overrides the cart and search choices above: the cart is hidden, and search
        // stays only on the articles screen.
        if (isBlog) {
            imgShoppingCartAction.setVisibility(View.GONE);
            imgShoppingCartActionGray.setVisibility(View.GONE);
            if (activity.getTitle().equals(G.context.getResources().getString(R.string.articles))) {
                imgSearchAction.setVisibility(View.VISIBLE);
                imgSearchActionGray.setVisibility(View.GONE);
            } else {
                imgSearchAction.setVisibility(View.GONE);

            }
            badge.hide();

        }
        // Listeners are attached after all visibility choices; hidden icons get listeners too.
        SetOnClick();

        // The instance is not kept; only its construction is needed here.
        new SetLogo();


        // Runs last so it wins over every earlier choice: while login is required and the user is
        // not signed in, search and cart stay hidden.
        if (!MySettings.isAuthenticated && MySettings.loginRequired) {
            imgSearchAction.setVisibility(View.GONE);
            imgShoppingCartAction.setVisibility(View.GONE);
        }
    }

    private void SetOnClick() {
        imgMenuAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlog) {
                    mNav.toggleRightDrawer();
                } else {
                    // drawerLayout is null when the blog constructor was used; that case is
                    // handled by the isBlog branch above.
                    if (drawerLayout != null) {

                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    }
                }
            }
        });
        imgBackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with depotId 0 and both DepotInProfile and SelectDepot on, the click
                // only shows the depotReq message and the profile stays open. If dep is null or
                // anything other than "0", the profile simply finishes. Only a dep of "0" goes to
                // the main activity.
                if (activity instanceof ProfileActivity) {
                    // Leaving is refused while no depot is chosen and both depot settings are on.
                    if (ProfileActivity.depotId == 0 && MySettings.DepotInProfile && MySettings.SelectDepot) {
                        ShowMessage.show(activity.getResources().getString(R.string.depotReq));
                    } else {
                        Log.d("sdfdf", "onBackPressed: " + ProfileActivity.dep);
                        if (ProfileActivity.dep == null || !ProfileActivity.dep.equals("0")) {
                            activity.finish();

                        } else if (ProfileActivity.dep.equals("0")) {
                            Log.d("sdfdf", "onBackPressed: sdfsd");
                            Intent i = new Intent(activity, IntentFactory.mainActivity());
                            activity.startActivity(i);
                            finishActivity();

                        }
                    }
                } else if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_result_buy))) {
                    Intent intent = new Intent(G.context, IntentFactory.mainActivity());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    finishActivity();
                } else if (activity instanceof MessagesActivity) {
                    // Without a session, when login is required, back leads to WelcomeActivity;
                    // otherwise G.isActivityFound picks the main activity or the splash screen.
                    if (MySettings.loginRequired && !MySettings.isAuthenticated) {
                        Intent intent = new Intent(G.context, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Class<?> aClass = G.isActivityFound ? IntentFactory.mainActivity() : SplashScreenActivity.class;
                        Intent intent = new Intent(G.context, aClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else {
                    if (activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_blog_list))) {
                        activity.finish();
                    } else {
                        activity.finish();
                    }
                }
            }
        });

        imgSearchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blog screens open the search view prepared by search(); others open
                // SearchActivity.
                if (!isBlog) {
                    Intent intent = new Intent(G.context, SearchActivity.class);
                    activity.startActivity(intent);
                    finishActivity();
                } else {
                    searchView.showSearch(true);
                }
            }
        });

        imgShoppingCartAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on the cart, transferee-information or payment-choice screens the click
                // does nothing; on any other title it starts the shopping intent.
                if (!(activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_shopping_cart)))) {
                    if ((!(activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_information_transferee)))) && !(activity.getTitle().equals(G.context.getResources().getString(R.string.title_activity_choose_payment)))) {
                        activity.startActivity(IntentFactory.GoShopping());
                        finishActivity();
                    }
                }
            }
        });

    }

    /**
     * Has no body, so handlers that call it after startActivity leave the current screen open,
     * unlike the branches that call activity.finish() directly.
     */
    public void finishActivity() {
    }

    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, shared by all listeners; URIs are only ever added, so each
         * distinct image fades in once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade lasts 500 ms and applies only to an image's first successful load.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private DrawerLayout drawerLayout;

    /**
     * Refreshes the count through G.initBadge() and reads G.iBadge. Example: 3 gives the text "3",
     * shown unless login is required and the user is signed out. A value of 0 or below hides the
     * badge, sets "0" and resets the counter to 0. When the main badge ends up visible, the gray
     * one is hidden so both never show together.
     */
    public static void SetBadge() {
        badge.setTextSize(12);
        badge.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        badge.setTextColor(G.context.getResources().getColor(R.color.white));
        badge.setBackgroundResource(R.drawable.circle_gray);
        G.initBadge();
        if (G.iBadge >= 1) {
            badge.setText("" + G.iBadge);
            if (!MySettings.isAuthenticated && MySettings.loginRequired)
                badge.hide();
            else
                badge.show();
        } else {
            badge.setVisibility(View.GONE);
            badge.hide();
            badge.setText("0");
            G.iBadge = 0;
        }
        Log.d("Badge", "SetBadge: OK");

        if (badge.isShown() && badgeGray != null)
            badgeGray.hide();
    }

    /**
     * Mirrors SetBadge for the gray cart icon but does not call G.initBadge(), so it uses whatever
     * G.iBadge already holds. It requires badgeGray to be non-null. If it ends up visible, the
     * main badge is hidden instead.
     */
    public static void SetBadgeGray() {
        badgeGray.setMaxHeight(38);
        badgeGray.setMaxWidth(38);
        badgeGray.setTextSize(12);
        badgeGray.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        badgeGray.setTextColor(G.context.getResources().getColor(R.color.white));
        badgeGray.setBackgroundResource(R.drawable.circle_gray);
        if (G.iBadge >= 1) {
            badgeGray.setText("" + G.iBadge);
            if (!MySettings.isAuthenticated && MySettings.loginRequired)
                badgeGray.hide();
            else
                badgeGray.show();
        } else {
            badgeGray.setVisibility(View.GONE);
            badgeGray.hide();
            badgeGray.setText("0");
            G.iBadge = 0;
        }

        Log.d("Badge", "SetBadgeGray: OK");
        if (badgeGray.isShown() && badge != null)
            badge.hide();

    }

    /**
     * Acts on the badge of the last bar built; before any construction badge is null.
     */
    public static void ShowBadge() {
        badge.show();
    }

    public static void HideBadge() {
        badge.hide();
    }

    /**
     * Returns the displayed text, which is "0" after SetBadge has reset an empty count.
     */
    public static String GetBadgeText() {
        return badge.getText().toString();
    }
}
