/*
 * Robolectric tests for the marketplace. They cover the shops list, the shop page with its
 * products, brands and map, paging of the product grid, sign-in before tickets and rating, rating
 * and sharing, mall mode switching the app to another shop from the drawer, and the room of ads
 * with its new-ad form. setUp fixes the domain used in share links. reset turns the static mode
 * flags off, puts Urls.SHOP_ID back and clears the login after each test. The bind helper builds
 * RecyclerView rows without layout, and shop opens shop 1 and waits for its grid.
 */
package ir.eltevan.app.chidane;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.ShopActivity;
import ir.eltevan.app.chidane.activity.ShopMapActivity;
import ir.eltevan.app.chidane.activity.ShopsActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.activity.TicketsActivity;
import ir.eltevan.app.chidane.Models.Enums.LinkType;
import ir.eltevan.app.chidane.adapter.RoomMemberAdapter;
import ir.eltevan.app.chidane.getjson.GetShopInfo;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;
import www.shixon.com.R;

import static ir.eltevan.app.chidane.StartHomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: marketplace shops, mall mode and the room of classified ads. */
public class HoldingTest extends AppTest {
    /**
     * The value is captured when the class loads, so reset can restore it after the mall test
     * switches shops.
     */
    private static final String SHOP_ID = Urls.SHOP_ID;

    @Before
    public void setUp() {
        // The share test builds its expected link from this domain.
        MySettings.domain = "shop.example";
    }

    @After
    public void reset() {
        MySettings.isMall = MySettings.isAuthenticated = false;
        Urls.SHOP_ID = SHOP_ID;
        SharedPanel.clearLogin();
    }

    @Test
    public void shopsListOpensTheShopWithItsProductsAndMap() {
        // setup runs the whole lifecycle, create to resume, so the shops request is already under
        // way.
        ShopsActivity a = Robolectric.buildActivity(ShopsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.shopsRecycler);
        idleUntil(() -> list.getAdapter() != null);
        // A RecyclerView creates child rows only after measure and layout, so both are called
        // before the first row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        ShopActivity s = start(next(a));
        idleUntil(() -> s.findViewById(R.id.recycler) != null && ((RecyclerView) s.findViewById(R.id.recycler)).getAdapter() != null);
        // StartHomeTest.texts collects the texts in the view tree. The shop header must show its
        // name, address, phone and vote count.
        assertTrue(texts(s.getWindow().getDecorView()).containsAll(Arrays.asList("فروشگاه همکار", "تهران، بازار بزرگ", "02166666666", "10 رای ")));
        RecyclerView products = (RecyclerView) s.findViewById(R.id.recycler);
        assertEquals(2, products.getAdapter().getItemCount());
        // The two products may bind in either order, so the test looks for the shirt at position 0
        // and then at 1.
        View shirt = bind(products, 0);
        if (!text(shirt, R.id.txt_name).equals("پیراهن نخی"))
            shirt = bind(products, 1);
        // The discounted price ends with 200000 as formatted by Utils.toCurrency.
        assertTrue(text(shirt, R.id.txt_OffPrice).endsWith(Utils.toCurrency(200000)));
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.brandsRecycler)).getAdapter().getItemCount());
        Fragment location = s.getSupportFragmentManager().findFragmentById(R.id.fragment_location_ShopActivity);
        // Clicking the view of the map fragment nested in the location fragment opens the map
        // screen.
        location.getChildFragmentManager().findFragmentById(R.id.map).getView().performClick();
        ShopMapActivity m = start(next(s));
        View traffic = m.findViewById(R.id.img_trafic);
        traffic.performClick();
        // The traffic button toggles its selected state.
        assertTrue(traffic.isSelected());
        ShopMapActivity.shop = null; // as after the process was recreated: the map opens at 0,0
        // Fine location is granted before the map screen is started again without a shop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(start(ShopMapActivity.class).findViewById(R.id.img_trafic).isShown());
    }

    @Test
    public void shopGridLoadsTheNextPageAtTheBottomAndNotAgainAfterTheShopIsLeft() throws Exception {
        // The current product count is kept so the finally block can remove exactly the rows this
        // test adds.
        int seeded = Backend.data.t("products").length();
        // Each copy of product 104 goes through toString and is parsed again, so every added row
        // is a separate JSONObject.
        for (int i = 0; i < 19; i++) Backend.data.add("products", new JSONObject(Backend.data.find("products", 104).toString()));
        try {
            ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class, new Intent(G.context, ShopActivity.class).putExtra("ShopId", 1)).setup();
            ShopActivity s = c.get();
            idleUntil(() -> s.findViewById(R.id.recycler) != null && ((RecyclerView) s.findViewById(R.id.recycler)).getAdapter() != null);
            RecyclerView grid = (RecyclerView) s.findViewById(R.id.recycler);
            NestedScrollView scroll = (NestedScrollView) s.findViewById(R.id.scroll);
            // The first page is given time to settle before scrolling.
            idleFor(300);
            // Scrolling to the bottom loads the next page, and the grid then shows 21 products.
            scroll.scrollTo(0, 100000);
            idleUntil(() -> grid.getAdapter().getItemCount() == 21);
            // Leaving the shop and coming back, then scrolling to the bottom again, must not add
            // rows; the count stays 21.
            c.pause().stop().restart().start().resume();
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, 100000);
            idleFor(1000);
            assertEquals(21, grid.getAdapter().getItemCount());
        } finally {
            while (Backend.data.t("products").length() > seeded) Backend.data.t("products").remove(seeded);
        }
    }

    /**
     * Steps run in order: guest checks first, then login, then a new shop screen.
     */
    @Test
    public void shopAsksToSignBeforeTicketsAndRatingThenRatesAndShares() {
        ShopActivity s = shop();
        s.findViewById(R.id.lnr_rate).performClick();
        // Before login, rating opens a dialog that offers the go-to-login button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnGoLoginDialogQuestion).isShown());
        s.findViewById(R.id.img_shar).performClick();
        Intent share = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://" + MySettings.domain + "/fa/shop/1", share.getStringExtra(Intent.EXTRA_TEXT));
        login("09120000000");
        ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class, new Intent(G.context, ShopActivity.class).putExtra("ShopId", 1)).setup();
        c.pause().stop(); // sent to the background before the shop arrives
        // The shop data arrives while the screen is stopped, and the screen must still fill its
        // grid.
        idleUntil(() -> c.get().findViewById(R.id.recycler) != null);
        s = c.restart().resume().get();
        s.findViewById(R.id.lnr_direction).performClick();
        // Once signed in, the direction entry opens the tickets screen.
        assertEquals(TicketsActivity.class.getName(), cls(next(s)));
        c.pause().stop().restart().resume(); // back from the tickets
        s.findViewById(R.id.lnr_rate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.ratbar)).setRating(5);
        // A five-star rating is saved, which raises the vote count from 10 to 11 and shows the
        // rateT toast.
        d.findViewById(R.id.btnSave).performClick();
        TextView votes = (TextView) s.findViewById(R.id.txt_rate);
        idleUntil(() -> votes.getText().toString().equals("11 رای "));
        assertEquals(s.getString(R.string.rateT), ShadowToast.getTextOfLatestToast());
        ShopActivity turned = c.recreate().get(); // the device turned
        // After recreation the new instance must build its grid again.
        idleUntil(() -> turned.findViewById(R.id.recycler) != null);
    }

    @Test
    public void mallDrawerListsTheMallShopsAndSwitchesToTheChosenShop() {
        MySettings.isMall = true;
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer's two lists are static on SetNavigationDrawer: the first holds the mall's
        // shops and the second the menus.
        ListView shops = SetNavigationDrawer.lstMenuPart1, menus = SetNavigationDrawer.lstMenuPart2;
        idleUntil(() -> shops.getAdapter() != null && menus.getAdapter() != null);
        // The lists are given extra time to settle before their counts are checked.
        idleFor(500);
        assertEquals(3, menus.getAdapter().getCount());
        View row = shops.getAdapter().getView(0, null, shops);
        assertEquals("بوتیک پاساژ", ((TextView) row.findViewById(R.id.txtShopName)).getText().toString());
        assertEquals("مینا کریمی", ((TextView) row.findViewById(R.id.txtNameManagerShop)).getText().toString());
        // Tapping a shop row switches Urls.SHOP_ID to that shop's id and restarts the app through
        // the splash screen.
        row.performClick();
        assertEquals("7", Urls.SHOP_ID);
        // StartHomeTest.grant is called before the splash screen is started.
        StartHomeTest.grant();
        assertTrue(start(next(h)) instanceof SplashScreenActivity);
        idleUntil(() -> "بوتیک پاساژ".equals(MySettings.shop_name));
        // The newest GetShopInfo entry belongs to the chosen shop, as its logo path shows.
        assertEquals("data/m7.jpg", GetShopInfo.info.get(GetShopInfo.info.size() - 1).logo);
    }

    @Test
    public void roomListsAdsAndMembersAndPostsASellAdWithALocation() throws Exception {
        login("09120000000");
        // Shortcut 1 is made a RoomAds link to room 1, so the first home tile opens the room.
        Backend.data.find("shortcuts", 1).put("LinkType", LinkType.RoomAds.ordinal()).put("Link", "1");
        HomeActivity h = start(HomeActivity.class);
        idleUntil(() -> HomeActivity.grdMain.getAdapter() != null);
        HomeActivity.grdMain.getAdapter().getView(0, null, HomeActivity.grdMain).performClick();
        FragmentActivity r = start(next(h));
        RecyclerView list = (RecyclerView) r.findViewById(R.id.recycler);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("برنج هاشمی", ((TextView) bind(list, 0).findViewById(R.id.tvTitleAds)).getText().toString());
        // The members button swaps the list's adapter, so the test waits for the adapter type to
        // change rather than for a count.
        r.findViewById(R.id.membersBtn).performClick();
        idleUntil(() -> list.getAdapter() instanceof RoomMemberAdapter);
        assertEquals("رضا پیک", ((TextView) bind(list, 0).findViewById(R.id.tvName)).getText().toString());
        r.findViewById(R.id.newAdBtn).performClick();
        idleFor(100);
        // The new-ad form is a fragment added under the tag ads.
        View form = r.getSupportFragmentManager().findFragmentByTag("ads").getView();
        // Saving with no title sets an error on the title field instead of showing a toast.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("نوع جنس را وارد کنید.", String.valueOf(((TextInputLayout) form.findViewById(R.id.tilTitle)).getError()));
        ((EditText) form.findViewById(R.id.etTitle)).setText("شکر");
        ((EditText) form.findViewById(R.id.etQuantity)).setText("۲۰ کیسه");
        // a picked picture that has no file path is not taken, and a price that is no number is refused
        r.getSupportFragmentManager().findFragmentByTag("ads").onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ((EditText) form.findViewById(R.id.etPrice)).setText(".");
        // The price "." is not a number, so saving is refused with a toast.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("قیمت را درست وارد کنید.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etPrice)).setText("300000");
        // A valid price is still refused until a location is picked.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("موقعیت خود را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.mdsLoc)).setSelection(2);
        // With location index 2 the ad is saved. The list grows to two and shows the new ad first,
        // with its location.
        form.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> "آگهی ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("مشهد", ((TextView) bind(list, 0).findViewById(R.id.tvLocation)).getText().toString());
    }

    /**
     * A holder of the row's view type is created and bound straight from the adapter. This gives a
     * filled row without measure or layout, whatever the list currently shows.
     */
    private static View bind(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    /**
     * Opens shop 1 as the signed-out user and waits until its product grid exists.
     */
    private static ShopActivity shop() {
        ShopActivity s = start(new Intent(G.context, ShopActivity.class).putExtra("ShopId", 1));
        idleUntil(() -> s.findViewById(R.id.recycler) != null);
        return s;
    }

}
