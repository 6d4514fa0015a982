/*
 * Robolectric tests for the product screens: the single product page, the second layout, the
 * holding-mode product page, the galleries, the size table, the specifications and the comments.
 * Pages are opened with IntentFactory intents and inherited helpers, and each test waits on the UI
 * until the backend's answers arrive. The tests check the cart in G.Pins and G.iBadge, which
 * SharedPanel saves and reads back, and the likes, favourites and ratings written to Backend.data.
 * Several tests edit shared backend records and put them back afterwards; reset clears the static
 * flags and the cart after each test.
 */
package ir.eltevan.app.chidane;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.dd.processbutton.iml.ActionProcessButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import ir.eltevan.app.chidane.Models.ProductCount;
import ir.eltevan.app.chidane.activity.GalleryImageActivity;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.ProductActivity;
import ir.eltevan.app.chidane.activity.ProductGalleryActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartsActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.activity.SingleTypeTwoActivity;
import ir.eltevan.app.chidane.activity.SizeValueActivity;
import ir.eltevan.app.chidane.activity.SpecificationsActivity;
import ir.eltevan.app.chidane.activity.UserCommentsActivity;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.service.ItemComments;
import www.shixon.com.R;

import static ir.eltevan.app.chidane.StartHomeTest.texts;
import static ir.eltevan.app.chidane.StartHomeTest.withText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 9: product page, second layout, holding product page, gallery, sizes, specifications, comments, rating and likes. */
public class ProductTest extends AppTest {

    @After
    public void reset() {
        // These settings are static, so clearing them keeps holding mode, login state and ordering
        // from leaking into the next test.
        MySettings.isHolding = MySettings.isAuthenticated = MySettings.enableOrder = false;
        // The cart is shared static state; later tests check that it is empty or hold exactly one
        // pin.
        G.Pins.clear();
    }

    @Test
    public void productPageShowsPricesAndAddsToCartOnlyWithEveryChoice() throws Exception {
        MySettings.enableOrder = true;
        // Product 102 has no discount, so the price text starts with its plain 180000.
        assertTrue(text(product(102, true), R.id.txtPriceSingleProduct).startsWith(Utils.toCurrency(180000))); // no discount
        SingleProductActivity a = product(101, true);
        idleUntil(() -> ((ViewGroup) a.findViewById(R.id.lnrSizeSingleProduct1)).getChildCount() > 0); // the sizes have come
        assertEquals("P101", text(a, R.id.txtSerialSingleProduct));
        assertEquals("موجودی: 12", text(a, R.id.txtCountSingleProduct));
        assertTrue(text(a, R.id.txtPriceSingleProduct).contains("200,000"));
        assertTrue(text(a, R.id.txtOffPriceSingleProduct).contains("250,000"));
        a.findViewById(R.id.lnrOrderProductSingleProduct).performClick();
        // Gives the size dialog time to appear before the latest dialog is taken.
        idleFor(300);
        Dialog d = ShadowDialog.getLatestDialog();
        // With no size chosen, nothing reaches the cart and the error is set on the size spinner's
        // selected view.
        d.findViewById(R.id.lnrAddToCartDialogSelectSize).performClick();
        assertTrue(G.Pins.isEmpty());
        assertEquals("سایز خود را انتخاب نمایید.", ((TextView) ((Spinner) d.findViewById(R.id.spinnerSizeSingleProduct)).getSelectedView()).getError().toString());
        ((Spinner) d.findViewById(R.id.spinnerSizeSingleProduct)).setSelection(2);
        // A size is now picked by position, but the next click still adds nothing, as the comment
        // below it says.
        idleFor(100);
        d.findViewById(R.id.lnrAddToCartDialogSelectSize).performClick();
        assertTrue(G.Pins.isEmpty()); // its depot, color and company are still to be chosen
        // Each spinner is set by item id through choose, so the test does not depend on the order
        // of the rows.
        choose(d, R.id.spinnerDepotSingleProduct, 1);
        choose(d, R.id.spinnerColorSingleProduct, 1);
        choose(d, R.id.spinnerCompanySingleProduct, 1);
        choose(d, R.id.spinnerSizeSingleProduct, 1);
        d.findViewById(R.id.lnrAddToCartDialogSelectSize).performClick();
        // Once every choice is made, a single click adds one pin with size M and raises the badge
        // to 1.
        assertEquals("M", G.Pins.get(0).SizeName);
        assertEquals(1, G.iBadge);
        assertEquals(G.context.getString(R.string.added_to_card), ShadowToast.getTextOfLatestToast());
        // Clearing the cart in memory and reading it back through SharedPanel shows that the pin
        // was saved.
        G.Pins.clear();
        SharedPanel.readPins();
        assertEquals(1, G.Pins.size());
        a.findViewById(R.id.btnReview).performClick();
        // The review button passes the product's HTML description as the Content extra.
        assertEquals("<p>پارچه نخی و خنک</p>", next(a).getStringExtra("Content"));
    }

    @Test
    public void productWithoutVariantsOfTypeOneIsNotCountedAsAdded() throws Exception {
        MySettings.enableOrder = true;
        // The backend record is shared, so the original Counts is kept and put back in the finally
        // block.
        JSONObject p = Backend.data.find("products", 102);
        Object counts = p.get("Counts");
        p.put("Counts", new JSONArray()); // sold without a size, color, company or depot to choose
        G.productCounts.add(new ProductCount()); // an earlier page's; this page's variants answer clears it
        try {
            SingleProductActivity a = start(IntentFactory.ProductIntent().putExtra("IdProduct", 102).putExtra("Type", 1).putExtra("Forbid", true));
            // Waits on G.currentActivity until the details, ProductStuff and the variants answer
            // have all arrived; an empty productCounts shows that the stale entry was cleared.
            idleUntil(() -> text(G.currentActivity, R.id.txtSerialSingleProduct).length() > 0 && G.ProductStuff != null && G.productCounts.isEmpty());
            int badge = G.iBadge;
            // Ordering and confirming must add no pin and leave the badge at the value read just
            // before.
            a.findViewById(R.id.lnrOrderProductSingleProduct).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDialogInfo).performClick();
            assertTrue(G.Pins.isEmpty());
            assertEquals(badge, G.iBadge);
        } finally {
            p.put("Counts", counts);
        }
    }

    @Test
    public void expiryCountdownStopsWhenThePageCloses() {
        // Built with a controller so the page can be paused, stopped and destroyed; the expiry
        // date lies far ahead, so the countdown is shown.
        ActivityController<SingleProductActivity> c = Robolectric.buildActivity(SingleProductActivity.class, IntentFactory.ProductIntent()
                .putExtra("IdProduct", 101).putExtra("Type", 5).putExtra("Forbid", true).putExtra("Expire", "2030-01-01T00:00:00")).setup();
        SingleProductActivity a = c.get();
        idleUntil(() -> a.findViewById(R.id.lnrRemainingSingleProduct).isShown());
        // After destroy, the seconds field is blanked by hand so that any later tick would write
        // to it again.
        c.pause().stop().destroy();
        ((TextView) a.findViewById(R.id.txtSecondsRemainingSingleProduct)).setText("");
        // Over two seconds pass while the field stays blank, which shows the countdown stopped
        // when the page closed.
        idleFor(2100);
        assertEquals("", text(a, R.id.txtSecondsRemainingSingleProduct));
    }

    @Test
    public void countTextFollowsTheSettingsAndStock() {
        // Turns off the shown stock count, so the page shows the settings' available or
        // not-available text.
        SharedPanel.WriteStatusCount(false);
        SingleProductActivity a = product(101, true);
        assertEquals(MySettings.ProductAvailableText, text(a, R.id.txtCountSingleProduct));
        SingleProductActivity b = product(103, true);
        // Product 103 gets the not-available text, and its order button is hidden.
        assertEquals(MySettings.ProductNotAvailableTex, text(b, R.id.txtCountSingleProduct));
        assertFalse(b.findViewById(R.id.lnrOrderProductSingleProduct).isShown());
    }

    @Test
    public void sizesTableAndSpecifications() {
        SingleProductActivity a = product(101, true);
        idleUntil(() -> ((ViewGroup) a.findViewById(R.id.lnrSizeSingleProduct1)).getChildCount() > 0); // the sizes have come
        a.findViewById(R.id.txtGoInformationSize).performClick();
        SizeValueActivity sizes = start(next(a));
        // texts collects every text in the view tree, so the size name, the measure and both
        // values are found wherever they sit.
        assertTrue(texts(sizes.getWindow().getDecorView()).containsAll(asList("قد", "M", "70", "74")));
        a.findViewById(R.id.btnGoSpecifications).performClick();
        SpecificationsActivity specs = start(next(a));
        // The specifications load asynchronously, so the wait runs until one value appears.
        idleUntil(() -> withText(specs.getWindow().getDecorView(), "پارچه") != null);
        assertTrue(texts(specs.getWindow().getDecorView()).containsAll(asList("جنس", "پارچه", "نخ")));
    }

    @Test
    public void forbiddenProductShowsNoAccessAndLoginLink() {
        // Product 105 is opened without a login; the page shows the no-access text and hides the
        // product scroll.
        SingleProductActivity a = start(IntentFactory.ProductIntent().putExtra("IdProduct", 105).putExtra("Type", 5).putExtra("Forbid", true));
        idleUntil(() -> a.findViewById(R.id.txtNotPermitionSingleProduct).isShown());
        assertFalse(a.findViewById(R.id.paralaxScrollSingle).isShown());
        a.findViewById(R.id.lnrLoginNotAccess).performClick();
        assertEquals(LoginActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void failedRequestShowsTheCachedProduct() throws Exception {
        // The first open stores product 104 locally.
        product(104, true);
        // Renaming the record means the second request finds no product 104, so the page must fall
        // back to what the first open stored.
        Backend.data.find("products", 104).put("Id", 999);
        SingleProductActivity a = product(104, true);
        // Puts the id back so other tests find product 104 again.
        Backend.data.find("products", 999).put("Id", 104);
        assertEquals("P104", text(a, R.id.txtSerialSingleProduct));
    }

    @Test
    public void secondLayoutShowsDetailsAndOpensRelatedProduct() {
        // ProductIntent(2) targets the second layout, SingleTypeTwoActivity.
        SingleTypeTwoActivity a = start(IntentFactory.ProductIntent(2).putExtra("IdProduct", 101));
        idleUntil(() -> ((RecyclerView) a.findViewById(R.id.relatedproducts)).getAdapter().getItemCount() > 0);
        assertEquals("P101", text(a, R.id.code));
        assertTrue(texts(a.findViewById(R.id.specification)).containsAll(asList("جنس", "پارچه", "نخ")));
        a.findViewById(R.id.relatedExpand).performClick();
        // Lets the related list expand before its rows are searched.
        idleFor(400);
        // withText finds the text view; its grandparent is the clickable row.
        View row = withText(a.findViewById(R.id.relatedproducts), "پیراهن چهارخانه");
        ((View) row.getParent().getParent()).performClick();
        Intent i = next(a);
        assertEquals(SingleProductActivity.class.getName(), cls(i));
        // The related row opens the single product page for product 102.
        assertEquals(102, i.getIntExtra("IdProduct", 0));
    }

    @Test
    public void secondLayoutLikesAndRates() {
        login("09120000000");
        SingleTypeTwoActivity a = start(IntentFactory.ProductIntent(2).putExtra("IdProduct", 102));
        idleUntil(() -> "P102".equals(text(a, R.id.code)));
        assertEquals("پیراهن آستین بلند", text(a, R.id.more_description)); // no more description
        a.findViewById(R.id.like).performClick();
        // The like is stored in customer 1's Favorites in the backend, so the test polls that
        // record.
        idleUntil(() -> Backend.data.find("customers", 1).optJSONArray("Favorites").toString().contains("102"));
        a.findViewById(R.id.rate).performClick();
        ((RatingBar) a.findViewById(R.id.rating)).setRating(4);
        a.findViewById(R.id.submitRateBox).performClick();
        // One vote of 4 gives a single voter and a rate of exactly 4.
        idleUntil(() -> Backend.data.find("products", 102).optInt("Voters") == 1);
        assertEquals(4, Backend.data.find("products", 102).optDouble("Rate"), 0);
    }

    @Test
    public void holdingProductPageSellsLikesAndComments() {
        login("09120000000");
        MySettings.isHolding = true;
        ProductActivity a = start(IntentFactory.ProductIntent().putExtra("IdProduct", 104));
        View root = a.getWindow().getDecorView();
        // Waits for the comments header with a count of 0 and for the sellers list's adapter, both
        // of which load asynchronously.
        idleUntil(() -> withText(root, "نظرات کاربران (0)") != null && ((RecyclerView) a.findViewById(R.id.frame_sellers_ProductActivity).findViewById(R.id.recycler)).getAdapter() != null);
        idleFor(300);
        // The seller's name and the attribute rows with their values appear together on the page.
        assertTrue(texts(root).containsAll(asList("فروشگاه همکار", "صفحه نمایش", "اندازه", "6.1 اینچ")));
        assertEquals("گوشی هوشمند", text(a, R.id.txt_name));
        a.findViewById(R.id.lnr_like_up).performClick();
        // One like click raises the shown count to 1.
        idleUntil(() -> "1".equals(text(a, R.id.txt_like_up)));
        a.findViewById(R.id.cartLnr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDialogInfo).performClick();
        // Confirming the add puts a pin in the cart whose ownerId is the seller, 1.
        assertEquals("1", G.Pins.get(0).ownerId);
        a.findViewById(R.id.img_shar).performClick();
        // Sharing goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, next(a).getAction());
        a.findViewById(R.id.img_fav).performClick();
        idleUntil(() -> Backend.data.find("customers", 1).optJSONArray("Favorites").toString().contains("104"));
        ((EditText) a.findViewById(R.id.edt_comment)).setText("دوربین خوبی دارد");
        a.findViewById(R.id.img_send).performClick();
        // The header no longer reads 0 once the new comment is shown.
        idleUntil(() -> withText(root, "نظرات کاربران (0)") == null);
        assertTrue(texts(root).containsAll(asList("نظرات کاربران (1)", "دوربین خوبی دارد")));
        // The cart screen's first row shows the total at the seller's price.
        RecyclerView carts = start(ShoppingCartsActivity.class).findViewById(R.id.carts);
        assertEquals(Utils.toCurrency(11400000), text(carts.getChildAt(0), R.id.totalPriceTv)); // the seller's price
    }

    @Test
    public void holdingProductPageFavouritesLikesAndRatesAfterItIsLeftAndReturnedTo() {
        login("09120000000");
        MySettings.isHolding = true;
        // A controller lets the page be left and returned to in the same test.
        ActivityController<ProductActivity> c = Robolectric.buildActivity(ProductActivity.class, IntentFactory.ProductIntent().putExtra("IdProduct", 106)).setup();
        ProductActivity a = c.get();
        idleUntil(() -> a.findViewById(R.id.lnr_like_up) != null && a.findViewById(R.id.lnr_rate) != null);
        // Leaves the page and comes back to it; the favourite, like and rate actions below must
        // still work after this.
        c.pause().stop().restart().start().resume();
        a.findViewById(R.id.img_fav).performClick();
        // The favourite request has finished once the button is enabled again.
        idleUntil(() -> a.findViewById(R.id.img_fav).isEnabled());
        assertTrue(Backend.data.find("customers", 1).optJSONArray("Favorites").toString().contains("106"));
        a.findViewById(R.id.lnr_like_up).performClick();
        idleUntil(() -> "1".equals(text(a, R.id.txt_like_up)) && a.findViewById(R.id.lnr_like_down).isEnabled());
        a.findViewById(R.id.lnr_rate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.ratbar)).setRating(4);
        d.findViewById(R.id.btnSave).performClick();
        // The rate text must match exactly, with its trailing space, and the rating dialog must be
        // closed.
        idleUntil(() -> "1 رای ".equals(text(a, R.id.txt_rate)) && !d.isShowing());
        ProductActivity turned = c.recreate().get(); // the device turned
        // The recreated page must show the vote saved before the turn.
        idleUntil(() -> turned.findViewById(R.id.txt_rate) != null && "1 رای ".equals(text(turned, R.id.txt_rate)));
    }

    @Test
    public void galleriesShowEveryPicture() {
        SingleProductActivity a = product(101, true);
        // Product 101 has three pictures; the page's gallery list holds all of them once loaded.
        idleUntil(() -> G.item_gallery_product.size() == 3);
        // The slider is a static field on the activity class, so its current slide can be clicked
        // from here.
        SingleProductActivity.sliderSingleProductActivity.getCurrentSlider().getView().performClick();
        Intent i = next(a);
        assertEquals(GalleryImageActivity.class.getName(), cls(i));
        assertEquals("3", text(start(i), R.id.txt_Count));
        // Holding mode is switched on mid-test to open the same product in ProductActivity; reset
        // turns it off again.
        MySettings.isHolding = true;
        ProductActivity p = start(IntentFactory.ProductIntent().putExtra("IdProduct", 101));
        idleUntil(() -> withText(p.getWindow().getDecorView(), "پیراهن نخی") != null);
        // Gives the slider time to get a current slide before it is clicked.
        idleFor(500);
        ((SliderLayout) p.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
        ProductGalleryActivity g = start(next(p));
        assertEquals("3", text(g, R.id.txt_Count));
    }

    @Test
    public void commentsNeedALoginAndShowTheNewComment() {
        UserCommentsActivity a = start(new Intent(G.context, UserCommentsActivity.class).putExtra("Id", 101));
        ListView list = (ListView) a.findViewById(R.id.lstUserComments);
        idleUntil(() -> list.getAdapter() != null);
        // Product 101 starts with a single comment.
        assertEquals(1, list.getAdapter().getCount());
        a.findViewById(R.id.imgfloatBtnComments).performClick();
        // Without a login the button only shows a toast asking the user to log in, and no dialog
        // opens.
        assertEquals("لطفا برای ثبت نظر ابتدا وارد شوید", ShadowToast.getTextOfLatestToast());
        login("09120000000");
        a.findViewById(R.id.imgfloatBtnComments).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnSubmitComments).performClick();
        // Submitting empty text sets the button's progress to -1, and the list is not changed.
        assertEquals(-1, ((ActionProcessButton) d.findViewById(R.id.btnSubmitComments)).getProgress());
        ((EditText) d.findViewById(R.id.edtNewComments)).setText("رنگش ثابت است");
        d.findViewById(R.id.btnSubmitComments).performClick();
        // The new comment is added at position 1, after the existing one.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("رنگش ثابت است", ((ItemComments) list.getAdapter().getItem(1)).content);
    }

    // ---- helpers

    /** Picks the row with this id in one of the dialog's spinners. */
    private static void choose(Dialog d, int spinner, long id) {
        // Position 0 is never picked; if no row has the id the selection stays as it was, and if
        // several match the last one wins.
        Spinner s = (Spinner) d.findViewById(spinner);
        for (int i = 1; i < s.getCount(); i++)
            if (s.getItemIdAtPosition(i) == id) s.setSelection(i);
        // Gives the selection's listener time to run before the next step.
        idleFor(100);
    }

    /** Opens the product page as a product list does, and waits for its details and attributes. */
    private static SingleProductActivity product(int id, boolean allowed) {
        // The allowed argument is passed as the Forbid extra, with Type 5 as a product list would
        // send.
        SingleProductActivity a = start(IntentFactory.ProductIntent().putExtra("IdProduct", id).putExtra("Type", 5).putExtra("Forbid", allowed));
        // Both the serial text and G.ProductStuff must be filled, because details and attributes
        // arrive separately.
        idleUntil(() -> text(a, R.id.txtSerialSingleProduct).length() > 0 && G.ProductStuff != null);
        return a;
    }


}
