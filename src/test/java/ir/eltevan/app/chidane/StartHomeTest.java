/*
 * Robolectric tests that drive the start-up and home screens against the in-process Backend data,
 * then check the screens, the intents they start and the rows they write. Static helpers grant
 * runtime permissions and run the splash until it starts its next screen. Others collect or find
 * visible TextViews by walking the view tree, bind RecyclerView rows by hand, and build a
 * HomeActivity whose static lists already have adapters. setUp resets the static MySettings and G
 * flags before each test, because the screens read those shared fields and a value set by one test
 * would otherwise carry into the next. Some tests stop the Backend or change its settings and
 * restore them in finally blocks.
 */
package ir.eltevan.app.chidane;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import ir.eltevan.app.chidane.activity.AllCategoriesActivity;
import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.DistributionCompanyActivity;
import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.ListMenuActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.MainActivity;
import ir.eltevan.app.chidane.activity.NoConnectionActivity;
import ir.eltevan.app.chidane.activity.SearchActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.activity.WebViewMenuActivity;
import ir.eltevan.app.chidane.activity.WelcomeActivity;
import ir.eltevan.app.chidane.Models.Enums.LinkType;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import www.shixon.com.R;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: start, home, holding home, drawer, action bar, link routing and app update. */
public class StartHomeTest extends AppTest {

    @Before
    public void setUp() {
        // MySettings fields are static, so each flag is put back to a plain, non-holding shop with
        // no login required and no signed-in user before every test.
        MySettings.isHolding = false;
        MySettings.isFirst = false;
        MySettings.loginRequired = false;
        MySettings.isAuthenticated = false;
        G.GotoMsg = false;
        MySettings.domain = "shop.example";
        MySettings.showWholesalers = false;
        MySettings.showBetterBrands = false;
    }

    // ---- helpers

    static void grant() {
        // Grants the same three permissions the splash requests with code 100, so its start is not
        // held up by the request. deniedPermissionsShowToastAndStay leaves this out to reach the
        // denial path.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /** Starts the splash and waits until it moves on; gives the intent it starts. */
    static Intent splashToNext(Activity[] splash) {
        // splash is a one-element array so the caller can reach the created activity while the
        // method itself returns the started intent.
        splash[0] = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Repeats at most three times, and only while the splash still shows no visible text. Each
        // round gives idleUntil the condition that some text appears.
        for (int i = 0; i < 3 && texts(splash[0].getWindow().getDecorView()).isEmpty(); i++)
            idleUntil(() -> !texts(splash[0].getWindow().getDecorView()).isEmpty());
        // Adds a further 1600 ms of idle time before reading the next intent.
        // getNextStartedActivity gives null if the splash has started nothing by then, and the
        // no-server test relies on that.
        idleFor(1600);
        return shadowOf(splash[0]).getNextStartedActivity();
    }

    /** The visible texts under v. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // A view that is not shown ends the walk for its whole subtree. Empty TextViews add
        // nothing.
        if (!v.isShown())
            return l;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            l.add(((TextView) v).getText().toString());
        // Walks depth-first in child order, so texts come out in tree order. Buttons are
        // TextViews, so their labels are included.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text exactly, skipping
     * hidden subtrees the same way texts does. It gives null when none matches, which tests use
     * both to assert absence and as a wait condition.
     */
    static View withText(View v, String text) {
        if (!v.isShown())
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /**
     * Creates a fresh holder for the row's view type and binds position into it, the way a
     * RecyclerView does when a row scrolls in, without needing the list laid out. Binding the same
     * holder again imitates a recycled row.
     */
    static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(h, position);
        return h;
    }

    /**
     * Builds the home screen, then gives idleUntil the condition that the heading text below is
     * shown and that the static grid, ads list and drawer menu list all have adapters. Callers can
     * then use those static fields straight away.
     */
    static HomeActivity home() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> withText(a.getWindow().getDecorView(), "پرفروش ها") != null && HomeActivity.grdMain.getAdapter() != null
                && HomeActivity.lstAds.getAdapter() != null && SetNavigationDrawer.lstMenuPart2.getAdapter() != null);
        return a;
    }

    // ---- 1. start

    @Test
    public void startPostsDeviceLoadsShopAndGoesHome() throws Exception {
        grant();
        // Counts taken before the start, so the asserts can require exactly one new devices row
        // and one new traces row.
        int devices = Backend.data.t("devices").length(), traces = Backend.data.t("traces").length();
        Activity[] splash = new Activity[1];
        Intent i = splashToNext(splash);
        assertEquals(HomeActivity.class.getName(), cls(i));
        assertEquals("آخرین بروزرسانی : 1403/02/12 10:30", SplashScreenActivity.txtLastUpdate.getText().toString().trim()); // the update time in the Persian calendar
        assertEquals(devices + 1, Backend.data.t("devices").length());
        assertEquals(traces + 1, Backend.data.t("traces").length());
        assertEquals("فروشگاه نمونه", MySettings.shop_name);
    }

    @Test
    public void deniedPermissionsShowToastAndStay() {
        SplashScreenActivity a = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Reports only the second of the three permissions as denied for request code 100, and
        // that single denial leads to the toast.
        a.onRequestPermissionsResult(100, new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Building the activity has already issued the system permission request. Taking it here
        // means the later null check sees only what the splash starts afterwards.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        idleFor(1600);
        assertEquals("عدم دسترسی", ShadowToast.getTextOfLatestToast());
        // Nothing is started after the toast, so the splash stays where it is.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutServerRetrySnackbarThenCacheServesTheStart() {
        grant();
        // With the Backend stopped, the first start must produce no next intent. Restarting it in
        // finally keeps later tests working even if the assert fails.
        Backend.stop();
        Activity[] splash = new Activity[1];
        try {
            assertEquals(null, splashToNext(splash));
        } finally {
            Backend.start();
        }
        // The retry view is clicked after the Backend is back up, so that click reaches home.
        View retry = withText(splash[0].getWindow().getDecorView(), "تلاش دوباره");
        assertNotNull(withText(splash[0].getWindow().getDecorView(), "خطا در اتصال به اینترنت"));
        retry.performClick();
        assertEquals(HomeActivity.class.getName(), cls(next(splash[0])));
        // Second round with the server down. The earlier successful start lets the splash reach
        // home, first while a network is still reported and then with none.
        Backend.stop();
        try {
            assertEquals(HomeActivity.class.getName(), cls(splashToNext(splash)));
            // A null active network makes the device look offline to the app.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertEquals(HomeActivity.class.getName(), cls(splashToNext(splash)));
            idleFor(120000); // at least 12 s, past the failed request's retries
            assertEquals(null, shadowOf(splash[0]).getNextStartedActivity()); // offline, the cache is read once
        } finally {
            Backend.start();
        }
    }

    @Test
    public void savedCustomerIsLoggedInAgainAndDepotIsAsked() throws Exception {
        grant();
        // Stores the first customer's credentials under the User keys, so the splash can sign in
        // on its own, as the isAuthenticated assert shows.
        ir.eltevan.app.chidane.library.SharedPanel.Write("User", "UserName", Backend.data.t("customers").getJSONObject(0).getString("UserName"));
        ir.eltevan.app.chidane.library.SharedPanel.Write("User", "Password", Backend.data.t("customers").getJSONObject(0).getString("Password"));
        // Turns on depot selection in the shared settings object. The finally block turns both
        // flags off because later tests read the same object.
        Backend.data.setting().put("SelectDepot", true).put("DepotInProfile", true);
        try {
            Activity[] splash = new Activity[1];
            Intent i = splashToNext(splash);
            assertTrue(MySettings.isAuthenticated);
            assertEquals("0", i.getStringExtra("dep"));
        } finally {
            Backend.data.setting().put("SelectDepot", false).put("DepotInProfile", false);
        }
    }

    // ---- 2. home

    @Test
    public void homeShowsSlidesShortcutsAdsGroupsPopupAndButtons() {
        HomeActivity a = home();
        View root = a.getWindow().getDecorView();
        assertNotNull(HomeActivity.sliderMainActivity.getCurrentSlider());
        assertEquals(2, HomeActivity.grdMain.getAdapter().getCount());
        assertEquals(2, HomeActivity.lstAds.getAdapter().getCount());
        assertNotNull(withText(root, "پیشنهاد ویژه"));
        // The popup fragment is looked up by its tag exactly as spelled in the app.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("POOPUUP"));
        View full = withText(root, "لیست کامل");
        // The full-list link opens ListProductActivity with IdParentProduct 2.
        full.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ListProductActivity.class.getName(), cls(i));
        assertEquals(2, i.getIntExtra("IdParentProduct", 0));
        View all = a.findViewById(R.id.lnrListCategoryMainActivity);
        // The category strip is driven by a down and an up MotionEvent at its origin rather than
        // by performClick. The pair leads to AllCategoriesActivity.
        all.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(AllCategoriesActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.showCompaniesBtn).performClick();
        assertEquals(DistributionCompanyActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        idleUntil(() -> withText(root, "پیراهن نخی") != null);
        ((View) withText(root, "پیراهن نخی").getParent()).performClick(); // a product tile opens that product
        SingleProductActivity p = start(shadowOf(a).getNextStartedActivity());
        idleUntil(() -> text(p, R.id.txtTitleSingleProduct).equals("پیراهن نخی"));
        idleUntil(() -> ((ViewGroup) p.findViewById(R.id.lnrSizeSingleProduct1)).getChildCount() > 0); // its sizes have come too
    }

    @Test
    public void homeWithoutCacheOrConnectionOpensNoConnection() {
        // With no active network and nothing loaded yet, create alone is enough for home to start
        // NoConnectionActivity and finish itself; setup is not run.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertEquals(NoConnectionActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        assertTrue(a.isFinishing());
    }

    // ---- 3. holding home

    @Test
    public void holdingHomeShowsShopsAdsShortcutsOffersAndBrands() throws Exception {
        // Holding mode with the wholesaler and top-brand sections switched on. setUp resets all
        // three flags before the next test.
        MySettings.isHolding = true;
        MySettings.showWholesalers = true;
        MySettings.showBetterBrands = true;
        Backend.data.find("slides", 1).put("Location", "0,2"); // a slide of the first slide group
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        idleUntil(() -> withText(root, "فروشگاه همکار") != null && withText(root, "برندهای برتر") != null && a.findViewById(R.id.ad2).isShown());
        // Location is set back to "0" right after the wait and before the asserts, so a failing
        // assert does not leave the slide moved.
        Backend.data.find("slides", 1).put("Location", "0");
        assertNotNull(withText(root, "فروشگاه همکار"));
        assertNotNull(withText(root, "برندهای برتر"));
        assertTrue(a.findViewById(R.id.ad2).isShown());
        assertTrue(a.findViewById(R.id.recyclerShortcuts).isShown());
        assertTrue(a.findViewById(R.id.timerSlideLnr).isShown());
        assertNotNull(withText(root, "لیست کامل"));
        assertNotNull(a.getSupportFragmentManager().findFragmentById(R.id.fg1));
        // rows bound again, as their lists recycle them, show their own shortcut picture and only their own slides
        RecyclerView shortcuts = (RecyclerView) a.findViewById(R.id.recyclerShortcuts);
        // The wait ends once the first shortcut image is no longer the image_test resource.
        // Binding the same row again must not bring image_test back.
        ImageView first = bound(shortcuts, 0).itemView.findViewById(R.id.img_image);
        idleUntil(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.image_test);
        ImageView again = bound(shortcuts, 0).itemView.findViewById(R.id.img_image);
        assertNotEquals(R.drawable.image_test, shadowOf(again.getDrawable()).getCreatedFromResId());
        // The slide-group list is nested inside gSlide and is looked up only after it exists.
        idleUntil(() -> a.findViewById(R.id.gSlide).findViewById(R.id.recycler) != null);
        RecyclerView groups = a.findViewById(R.id.gSlide).findViewById(R.id.recycler);
        int all = 0;
        // Each group row is bound twice on one holder, and the indicator child count must be the
        // same after both binds. This shows a rebind does not stack another group's slides on the
        // row.
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = bound(groups, i);
            int slides = ((ViewGroup) h.itemView.findViewById(R.id.indicator)).getChildCount();
            groups.getAdapter().bindViewHolder(h, i);
            assertEquals(slides, ((ViewGroup) h.itemView.findViewById(R.id.indicator)).getChildCount());
            all += slides;
        }
        // At least one group has slides, so the loop above actually compared something.
        assertTrue(all > 0);
    }

    // ---- 4. drawer

    @Test
    public void drawerMenusOpenTheirScreens() {
        HomeActivity a = home();
        // Three drawer entries. Index 1 opens WebViewMenuActivity with the page HTML in Content,
        // and index 2 opens ListMenuActivity.
        android.widget.ListAdapter menus = SetNavigationDrawer.lstMenuPart2.getAdapter();
        assertEquals(3, menus.getCount());
        menus.getView(1, null, SetNavigationDrawer.lstMenuPart2).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewMenuActivity.class.getName(), cls(i));
        assertEquals("<p>شرایط خرید و بازگشت کالا</p>", i.getStringExtra("Content"));
        menus.getView(2, null, SetNavigationDrawer.lstMenuPart2).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(ListMenuActivity.class.getName(), cls(i));
        // With no user signed in, the drawer's login row leads to WelcomeActivity.
        a.findViewById(R.id.lnrLoginDrawer).performClick();
        assertEquals(WelcomeActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));

        // The ListMenuActivity intent from entry 2 is started to check that its first submenu item
        // also opens a web page.
        ListMenuActivity sub = Robolectric.buildActivity(ListMenuActivity.class, i).setup().get();
        android.widget.ListView lst = sub.findViewById(R.id.lstMenu);
        idleUntil(() -> lst.getAdapter() != null);
        assertEquals("ارسال کالا", lst.getAdapter().getItem(0));
        lst.performItemClick(null, 0, 0);
        assertEquals(WebViewMenuActivity.class.getName(), cls(shadowOf(sub).getNextStartedActivity()));
    }

    // ---- 5. action bar

    @Test
    public void actionBarOpensCartSearchAndDrawerAndHidesForLoginRequired() {
        HomeActivity a = home();
        // The cart and search icons are static fields on SetActionBar. The menu icon is found
        // through the support action bar's custom view.
        SetActionBar.imgShoppingCartAction.performClick();
        assertEquals(ShoppingCartActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        SetActionBar.imgSearchAction.performClick();
        assertEquals(SearchActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        a.getSupportActionBar().getCustomView().findViewById(R.id.imgMenuAction).performClick();
        // Idles to let the drawer move, then computeScroll advances its scroller so
        // isDrawerVisible reflects the open state on the right side.
        idleFor(1000);
        SetNavigationDrawer.drawerLayout.computeScroll();
        assertTrue(SetNavigationDrawer.drawerLayout.isDrawerVisible(android.view.Gravity.RIGHT));

        // A fresh HomeActivity built with login required sets the static action bar fields again,
        // and in that case its search and cart icons are not shown.
        MySettings.loginRequired = true;
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(SetActionBar.imgSearchAction.isShown());
        assertFalse(SetActionBar.imgShoppingCartAction.isShown());
    }

    // ---- 6. link routing

    @Test
    public void shortcutsAndSlidesFollowTheirLinks() throws Exception {
        HomeActivity a = home();
        // Shortcut 0 links to CategoryActivity with IdParent 1.
        HomeActivity.grdMain.getAdapter().getView(0, null, HomeActivity.grdMain).performClick();
        Intent i = next(a);
        assertEquals(CategoryActivity.class.getName(), cls(i));
        assertEquals(1, i.getIntExtra("IdParent", 0));

        HomeActivity.sliderMainActivity.getCurrentSlider().getView().performClick();
        // The slide click starts its activity through the application, so the intent is read from
        // the application's shadow rather than the activity's.
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleProductActivity.class.getName(), cls(i));
        assertEquals(101, i.getIntExtra("IdProduct", 0));

        // Makes slide 1 a menu link to menu 1, then builds home again so the slider loads the
        // changed slide. The started intent then carries that menu's TypeHtml.
        Backend.data.find("slides", 1).put("LinkType", LinkType.Menu.ordinal()).put("Link", "1");
        HomeActivity b = home();
        HomeActivity.sliderMainActivity.getCurrentSlider().getView().performClick();
        assertEquals("درباره ما", next(b).getStringExtra("TypeHtml"));
    }

    // ---- 7. app update

    @Test
    public void mandatoryUpdateCannotBeCancelledAndDownloads() throws Exception {
        // Offers version 2 as mandatory, with a one-byte file at its link. isFirst is set here,
        // and the test ends by asserting it was cleared.
        Backend.data.db.put("version", Backend.obj("version", "2", "Link", "data/apk/app.apk", "Mandatory", true));
        Backend.data.files.put("data/apk/app.apk", new byte[1]);
        MySettings.isFirst = true;
        home();
        idleUntil(() -> update() != null);
        Dialog d = update();
        // A mandatory update hides the cancel button, so the dialog cannot be dismissed that way.
        assertEquals(View.GONE, d.findViewById(R.id.btnCnsl).getVisibility());
        assertEquals("لطفا نرم افزار را به نسخه جدید ، بروزرسانی نمایید.", ((TextView) d.findViewById(R.id.txtMsgDialogDownload)).getText().toString());
        // Downloading the one-byte file ends in the update error toast, and the dialog is then no
        // longer showing.
        d.findViewById(R.id.btnDl).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("خطا در بروزرسانی", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertFalse(MySettings.isFirst);
    }

    /**
     * Gives the first shown dialog that has the download button, or null. The mandatory-update
     * test uses it as its wait condition.
     */
    static Dialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.btnDl) != null)
                return d;
        return null;
    }
}
