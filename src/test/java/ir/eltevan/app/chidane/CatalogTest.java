/*
 * Robolectric tests that walk through the catalogue: category screens, product lists in each of
 * their modes, sorting, filtering, search and barcode scan, brands, distribution companies and
 * favourites, all against the in-process Backend. Many screens keep their views in static fields,
 * and G.item_products holds the products of the current list, so tests read both directly after
 * waiting for the Backend's answer. Some tests change Backend.data rows to force a case and
 * restore them before their assertions. reset runs after every test so the cart and the QR-search
 * and add-shortcut flags start cleared in the next one.
 */
package ir.eltevan.app.chidane;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import ir.eltevan.app.chidane.activity.AllCategoriesActivity;
import ir.eltevan.app.chidane.activity.AllCategoryActivity2;
import ir.eltevan.app.chidane.activity.BrandsActivity;
import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.DistributionCompanyActivity;
import ir.eltevan.app.chidane.activity.FilterActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.ProductsCompanyActivity;
import ir.eltevan.app.chidane.activity.SearchActivity;
import ir.eltevan.app.chidane.activity.SimpleScannerActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.activity.SingleTypeTwoActivity;
import ir.eltevan.app.chidane.getjson.GetExpandableCategory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import www.shixon.com.R;

import static ir.eltevan.app.chidane.StartHomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: categories, product lists, filter and sort, search, barcode, brands, companies and favourites. */
public class CatalogTest extends AppTest {

    /**
     * Clears what these tests change in shared static state: the cart and the two flags that show
     * the barcode button and the add-to-cart shortcut.
     */
    @After
    public void reset() {
        G.Pins.clear();
        MySettings.QrSearch = false;
        MySettings.showShourtcutAddProduct = false;
    }

    @Test
    public void allCategoriesLeadToACategoryPage() {
        AllCategoriesActivity a = start(new Intent(G.context, AllCategoriesActivity.class));
        RecyclerView main = (RecyclerView) a.findViewById(R.id.recycler);
        // The adapter is set only once the categories have loaded, so its presence means the data
        // is ready.
        idleUntil(() -> main.getAdapter() != null);
        assertEquals(3, main.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, and without
        // them withText would find nothing.
        main.measure(0, 0);
        main.layout(0, 0, 1000, 300);
        ((View) withText(main, "دیجیتال").getParent()).performClick();
        AllCategoryActivity2 b = start(next(a));
        RecyclerView sub = (RecyclerView) b.findViewById(R.id.recycler);
        sub.measure(0, 0);
        sub.layout(0, 0, 1000, 1000);
        assertEquals(1, sub.getAdapter().getItemCount());
        ((View) withText(sub, "موبایل").getParent()).performClick();
        Intent i = next(b);
        assertEquals(CategoryActivity.class.getName(), cls(i));
        // The subcategory opens CategoryActivity with its own id as IdParent, 5 here.
        assertEquals(5, i.getIntExtra("IdParent", 0));
    }

    @Test
    public void categoryPageShowsItsPartsAndOpensLeaves() throws Exception {
        CategoryActivity a = start(new Intent(G.context, CategoryActivity.class).putExtra("IdParent", 1).putExtra("Title", "پوشاک"));
        // The page fills four parts separately: the expandable list, its group titles, the grid
        // and one slider entry. The test waits for all four before counting.
        idleUntil(() -> CategoryActivity.expListCategory.getAdapter() != null && withText(a.getWindow().getDecorView(), "پوشاک تابستانه") != null
                && CategoryActivity.grdCategory.getAdapter() != null && G.item_slider_category.size() == 1);
        assertEquals(1, CategoryActivity.grdCategory.getAdapter().getCount());
        assertEquals(2, GetExpandableCategory.listAdapterEx.getGroupCount());
        // Product 103 is set to no price for this click, so the leaf group of one out-of-stock
        // product opens the product screen directly. The value is restored straight after so later
        // steps see the usual price.
        Backend.data.find("products", 103).put("OffPrice", 0); // a leaf of one unpriced product out of stock opens it at once
        clickGroup(1);
        Intent one = next(a);
        Backend.data.find("products", 103).put("OffPrice", 900000);
        assertEquals(SingleTypeTwoActivity.class.getName(), cls(one));
        assertEquals(103, one.getIntExtra("IdProduct", 0));
        // A group with several products opens the product list in category mode.
        clickGroup(0);
        Intent list = next(a);
        assertEquals(ListProductActivity.class.getName(), cls(list));
        assertTrue(list.getBooleanExtra("IsCategory", false));

        // Category 4 has a single group that expands in place, and its first child is read from
        // the static child map.
        start(new Intent(G.context, CategoryActivity.class).putExtra("IdParent", 4).putExtra("Title", "دیجیتال"));
        idleUntil(() -> GetExpandableCategory.listAdapterEx != null && GetExpandableCategory.listAdapterEx.getGroupCount() == 1);
        clickGroup(0);
        idleUntil(() -> CategoryActivity.expListCategory.isGroupExpanded(0));
        assertEquals("گوشی اندرویدی", GetExpandableCategory.listDataChild.get("موبایل").get(0).name);
    }

    @Test
    public void forbiddenCategoryShowsTheForbidTextAndALoginLink() {
        CategoryActivity a = start(new Intent(G.context, CategoryActivity.class).putExtra("IdParent", 6).putExtra("Title", "فروش عمده").putExtra("Forbid", true));
        // With the Forbid extra the page shows the forbid text instead of content and offers a
        // login link.
        assertEquals(MySettings.ForbidText, text(a, R.id.txtEmptyListCategory));
        a.findViewById(R.id.lnrLoginNotAccess).performClick();
        assertEquals(LoginActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void productListLoadsEveryMode() {
        // Each mode has its own extras, and the counts come from the Backend data: a category, a
        // list, a company, whose id is passed as a long, and a brand.
        assertEquals(2, list(new Intent().putExtra("IdParentProduct", 2).putExtra("IsCategory", true)).size());
        assertEquals(3, list(new Intent().putExtra("IdParentProduct", 2).putExtra("IsList", true).putExtra("Expire", "null")).size());
        assertEquals(2, list(new Intent().putExtra("IdParentProduct", 2L).putExtra("IsCompany", true)).size());
        assertEquals(1, list(new Intent().putExtra("IsBrands", true).putExtra("IdBrands", 2)).size());
        // A list whose expiry lies in the future shows the remaining-time box.
        start(new Intent(G.context, ListProductActivity.class).putExtra("Title", "t").putExtra("IdParentProduct", 1).putExtra("IsList", true).putExtra("Expire", "2030-01-01T00:00:00"));
        idleUntil(() -> G.item_products.size() == 2);
        // Waits just over a second before reading the remaining-time views.
        idleFor(1100);
        assertTrue(ListProductActivity.lnrRemainingListProduct.isShown());
        // The expiry date lies far ahead, so more than 24 hours remain.
        assertTrue(Integer.parseInt(ListProductActivity.txtHoursRemainingListProduct.getText().toString()) > 24);
    }

    @Test
    public void productListSwitchesViewsSortsAddsToCartAndOpensProducts() {
        MySettings.showShourtcutAddProduct = true;
        ListProductActivity a = start(new Intent(G.context, ListProductActivity.class).putExtra("Title", "t").putExtra("IdParentProduct", 1).putExtra("IsCategory", true));
        idleUntil(() -> G.item_products.size() == 3);
        int shown = ListProductActivity.productList_viewFlipper.getDisplayedChild();
        // The floating button steps the flipper to the next of its three views, wrapping back to
        // the first.
        ListProductActivity.imgfloatBtn.performClick();
        assertEquals((shown + 1) % 3, ListProductActivity.productList_viewFlipper.getDisplayedChild());
        ListProductActivity.lnrSelectSort.performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupSort)).check(R.id.radioPriceAzKam);
        // 180,000 and 900,000 without a discount, 200,000 discounted from 250,000
        assertEquals("[102, 101, 103]", java.util.Arrays.toString(G.item_products.stream().mapToInt(p -> p.id).toArray()));
        assertEquals("ارزان ترین", ListProductActivity.txtCaptionTitleSort.getText().toString());
        ListView l = ListProductActivity.lstListProduct;
        View row = l.getAdapter().getView(0, null, l);
        assertEquals(Utils.toCurrency(180000), text(row, R.id.txtPriceListProduct));
        // The add shortcut on a row asks for confirmation; after yes, the cart holds the product
        // at its shown price.
        row.findViewById(R.id.imgAddShoppingcart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDialogInfo).performClick();
        assertEquals(102, G.Pins.get(0).ProductId);
        assertEquals(180000, G.Pins.get(0).Price, 0);
        assertEquals(G.context.getString(R.string.added_to_card), ShadowToast.getTextOfLatestToast());
        // Position 1 is now product 101 after the sort, and it opens SingleProductActivity.
        l.performItemClick(null, 1, 1);
        Intent i = next(a);
        assertEquals(SingleProductActivity.class.getName(), cls(i));
        assertEquals(101, i.getIntExtra("IdProduct", 0));
    }

    @Test
    public void aForbiddenProductInARecycledRowShowsOnlyTheForbidText() throws Exception {
        // Category 2 is made forbidden only while the list loads, then reset, so only the loaded
        // product data carries the flag.
        Backend.data.find("categories", 2).put("Forbid", true); // the discounted shirt (101) is not for guests
        start(new Intent(G.context, ListProductActivity.class).putExtra("Title", "t").putExtra("IdParentProduct", 1).putExtra("IsCategory", true));
        idleUntil(() -> G.item_products.size() == 3);
        Backend.data.find("categories", 2).put("Forbid", false);
        int shirt = -1, shoe = -1;
        for (int i = 0; i < 3; i++)
            if (G.item_products.get(i).id == 101) shirt = i; else if (G.item_products.get(i).id == 103) shoe = i;
        for (ListView l : new ListView[]{ListProductActivity.lstListProduct, ListProductActivity.lstListProductLarge}) {
            // The out-of-stock shoe is bound first, so the view starts with the price hidden.
            View row = l.getAdapter().getView(shoe, null, l); // out of stock: no price shown
            // The same view is then rebound to the forbidden shirt, as in a recycled row.
            l.getAdapter().getView(shirt, row, l);
            // The forbid price text must replace the price, be visible, and hide the off price.
            // Concatenating with "" compares it as a string. The check covers both the normal and
            // the large list.
            assertEquals("" + MySettings.ForbidPriceText, text(row, R.id.txtPriceListProduct));
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtPriceListProduct).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.txtOffPriceListProduct).getVisibility());
        }
    }

    @Test
    public void filterGivesTheAdvancedSearchList() {
        ListProductActivity a = start(new Intent(G.context, ListProductActivity.class).putExtra("Title", "t").putExtra("IdParentProduct", 2L).putExtra("IsCategory", true));
        idleUntil(() -> G.item_products.size() == 2);
        ListProductActivity.lnrFilteringProducts.performClick();
        // The filter screen gets the list's category as IdCategory, passed as a long.
        Intent toFilter = next(a);
        assertEquals(2, toFilter.getLongExtra("IdCategory", 0));
        FilterActivity f = start(new Intent(toFilter));
        // The filter options arrive from the Backend in separate parts; the test waits for one of
        // each kind before ticking a box.
        idleUntil(() -> withText(f.getWindow().getDecorView(), "آبی") != null && withText(f.getWindow().getDecorView(), "پاپوش") != null);
        ((CheckBox) withText(f.getWindow().getDecorView(), "آبی")).setChecked(true);
        f.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(f.isFinishing());
        // Robolectric does not deliver the result on its own, so the test hands the filter's
        // result intent back to the list.
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        idleUntil(() -> G.item_products.size() == 1);
        assertEquals(102, G.item_products.get(0).id);
    }

    @Test
    public void inStockFilterHoldsWithBrands() {
        ListProductActivity a = start(new Intent(G.context, ListProductActivity.class).putExtra("Title", "t").putExtra("IdParentProduct", 1L).putExtra("IsCategory", true));
        idleUntil(() -> G.item_products.size() == 3);
        ListProductActivity.lnrFilteringProducts.performClick();
        Intent toFilter = next(a);
        FilterActivity f = start(new Intent(toFilter));
        View v = f.getWindow().getDecorView();
        idleUntil(() -> withText(v, "نخ تاب") != null && withText(v, "پاپوش") != null);
        ((CheckBox) withText(v, "نخ تاب")).setChecked(true);
        ((CheckBox) withText(v, "پاپوش")).setChecked(true);
        ((CheckBox) f.findViewById(R.id.chkExist)).setChecked(true);
        f.findViewById(R.id.btnApplyFilter).performClick();
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        idleUntil(() -> G.item_products.size() == 2); // the shoes of the second brand are out of stock
        assertFalse(G.item_products.stream().anyMatch(p -> p.id == 103));
    }

    @Test
    public void searchGivesTheResultsList() {
        BrandsActivity b = start(new Intent(G.context, BrandsActivity.class));
        // The test waits for the brands screen to finish loading before using its action bar
        // search icon.
        idleUntil(() -> ((ListView) b.findViewById(R.id.lstBrand)).getAdapter() != null); // the brands' answer has come
        SetActionBar.imgSearchAction.performClick();
        SearchActivity a = start(next(b));
        a.findViewById(R.id.btnSearch).performClick();
        // An empty query stops the search with a toast and does not open the results.
        assertEquals("عبارت جستجو را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtSearch)).setText("پیراهن");
        a.findViewById(R.id.btnSearch).performClick();
        start(next(a));
        idleUntil(() -> G.item_products.size() == 2);
        assertTrue(G.item_products.get(0).name.contains("پیراهن"));
    }

    @Test
    public void barcodeScanListsTheProductsOfThatSerial() {
        MySettings.QrSearch = true;
        SearchActivity s = start(new Intent(G.context, SearchActivity.class));
        // The barcode button exists only with QrSearch on, in the search screen's custom action
        // bar.
        s.getSupportActionBar().getCustomView().findViewById(R.id.barcode).performClick();
        Intent toScanner = next(s);
        assertEquals(SimpleScannerActivity.class.getName(), cls(toScanner));
        SimpleScannerActivity a = start(toScanner);
        // A scanned serial opens the product list for that serial, which holds only product 102.
        a.handleResult(new Result("P102", null, null, BarcodeFormat.EAN_13));
        start(next(a));
        idleUntil(() -> G.item_products.size() == 1);
        assertEquals(102, G.item_products.get(0).id);
    }

    @Test
    public void brandsLeadToTheirProducts() {
        BrandsActivity a = start(new Intent(G.context, BrandsActivity.class));
        ListView l = (ListView) a.findViewById(R.id.lstBrand);
        idleUntil(() -> l.getAdapter() != null);
        // The item at position 1 opens the list for that brand, whose title the intent carries.
        l.performItemClick(null, 1, 1);
        Intent i = next(a);
        assertEquals("پاپوش", i.getStringExtra("Title"));
        start(i);
        idleUntil(() -> G.item_products.size() == 1);
        assertEquals(103, G.item_products.get(0).id);
    }

    @Test
    public void companiesShowInfoAndTakeBulkOrders() {
        DistributionCompanyActivity a = start(new Intent(G.context, DistributionCompanyActivity.class));
        ListView l = (ListView) a.findViewById(R.id.lstCompanies);
        idleUntil(() -> l.getAdapter() != null);
        // Clicking a company opens an info dialog showing its phone number.
        l.performItemClick(null, 0, 1);
        assertEquals("02133333333", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtphone)).getText().toString());
        l.getAdapter().getView(0, null, l).findViewById(R.id.btnOrderDistribution).performClick();
        ProductsCompanyActivity p = start(next(a));
        RecyclerView r = (RecyclerView) p.findViewById(R.id.lstCompanies);
        idleUntil(() -> r.getAdapter() != null);
        r.measure(0, 0);
        r.layout(0, 0, 1000, 2000);
        EditText count = (EditText) r.getChildAt(0).findViewById(R.id.countEt);
        // 57 is above the allowed count, and the box shows 5 instead.
        count.setText("57");
        assertEquals("5", count.getText().toString());
        // The whole bulk order goes into the cart as one line that keeps the count and the
        // company's DistributionId.
        p.findViewById(R.id.addToCart).performClick();
        assertEquals(1, G.Pins.size());
        assertEquals(5, G.Pins.get(0).Count);
        assertEquals(1, G.Pins.get(0).DistributionId);
        // With no network and the Backend stopped, the reopened company screen must still show as
        // many products as before, so it fills from data kept from the earlier load.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Backend.stop();
        try {
            ProductsCompanyActivity offline = start(new Intent(p.getIntent()));
            RecyclerView cached = (RecyclerView) offline.findViewById(R.id.lstCompanies);
            idleUntil(() -> cached.getAdapter() != null && cached.getAdapter().getItemCount() == r.getAdapter().getItemCount());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void companyProductsThatFailToLoadShowNoResult() {
        // The activity is held in an array so the lambda, which can only read effectively final
        // locals, can see it once it has been assigned.
        Activity[] p = new Activity[1];
        Backend.stop();
        try {
            p[0] = start(new Intent(G.context, ProductsCompanyActivity.class).putExtra("IdParentProduct", 1L).putExtra("Title", "پخش البرز"));
            // If loading fails, the screen shows its no-result view. The finally block restarts
            // the Backend for the tests that follow.
            idleUntil(() -> p[0].findViewById(R.id.nores).isShown());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void favouritesAreAddedRemovedAndListed() {
        login("09120000000");
        SingleProductActivity a = start(new Intent(G.context, SingleProductActivity.class).putExtra("IdProduct", 102).putExtra("Type", 5).putExtra("Forbid", true));
        idleUntil(() -> text(a, R.id.txtSerialSingleProduct).length() > 0);
        SingleProductActivity.imgAddToFavorite.performClick();
        // The favourite flag is set 100 ms after the answer arrives, so each poll idles that long
        // before reading it.
        idleUntil(() -> { idleFor(100); return SingleProductActivity.IsFavorite; }); // shown 100 ms after the answer
        assertTrue(Backend.data.find("customers", 1).optJSONArray("Favorites").toString().contains("102"));
        // The favourites list then holds two products, 102 among them. The product screen's static
        // button is then clicked again to remove it.
        start(new Intent(G.context, ListProductActivity.class).putExtra("IsFavorite", true));
        idleUntil(() -> G.item_products.size() == 2);
        SingleProductActivity.imgAddToFavorite.performClick();
        idleUntil(() -> { idleFor(100); return !SingleProductActivity.IsFavorite; });
        assertFalse(Backend.data.find("customers", 1).optJSONArray("Favorites").toString().contains("102"));
    }

    // ---- helpers

    /** Opens the product list with these extras and waits for its products. */
    private static java.util.List<?> list(Intent extras) {
        // Clears the old products first, so the copy taken below holds only the products this mode
        // loaded.
        G.item_products.clear();
        ListProductActivity a = start(new Intent(G.context, ListProductActivity.class).putExtra("Title", "t").putExtras(extras));
        idleUntil(() -> ((AbsListView) a.findViewById(R.id.lstListProduct_tileList)).getAdapter() != null);
        // Returns a copy, because G.item_products is replaced when the next list loads.
        return new java.util.ArrayList<>(G.item_products);
    }

    private static void clickGroup(int position) {
        // The group view is built through the adapter and clicked at the same index. That index
        // equals the list position only while no earlier group is expanded.
        View v = GetExpandableCategory.listAdapterEx.getGroupView(position, false, null, CategoryActivity.expListCategory);
        CategoryActivity.expListCategory.performItemClick(v, position, position);
    }


}
