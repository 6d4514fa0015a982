/*
 * Builds a category screen for the parent id passed in the launching intent. onCreate binds views
 * into static fields and then takes one of two paths. If the category is forbidden, it shows
 * MySettings.ForbidText, plus a login link when G.cookie is empty. Otherwise it clears four G
 * lists and starts four Get* loaders keyed by that id. Group taps in the expandable list are
 * handled entirely by a custom listener: expanded groups collapse, groups with children start a
 * child loader, and leaf groups open the product list either directly or through getCategory,
 * which asks the server whether to open a list or a single product.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.adapter.ExpandableListAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandExpandableListView;
import ir.eltevan.app.chidane.custom.ExpandableHeightGridView;
import ir.eltevan.app.chidane.custom.TwoWayView;
import ir.eltevan.app.chidane.getjson.GetDynamicListsCategory;
import ir.eltevan.app.chidane.getjson.GetExpandableCategory;
import ir.eltevan.app.chidane.getjson.GetExpandableChildCategory;
import ir.eltevan.app.chidane.getjson.GetShortCatsCategory;
import ir.eltevan.app.chidane.getjson.GetSliderCategory;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemCategory;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class CategoryActivity extends BaseAppCompactActivity {
    ExpandableListAdapter listAdapter;
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    /**
     * These static view fields are reassigned by every onCreate, so they hold the views of
     * whichever instance ran onCreate last.
     */
    public static TwoWayView lstNewsCategoryActivity;
    public static TwoWayView lstBestSellersCategoryActivity;
    public static ViewGroup lnrSliderCategoryActivity;
    public static SliderLayout sliderCategoryActivity;
    public static PagerIndicator indicatorCategoryActivity;
    public static ExpandExpandableListView expListCategory;
    public static LinearLayout lnrLoginNotAccess;
    public static ExpandableHeightGridView grdCategory;

    /**
     * Product id of the single result found by getCategory; reset to 0 at the start of each
     * request.
     */
    private int singlePost = 0;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public JSONArray ResponseJsonCategory;
    /**
     * Parent category id from the "IdParent" extra; stays 0 when the intent carries no extras.
     */
    public int IdParentCategory;

    /**
     * When true, the screen shows only the forbidden text instead of loading content; false when
     * no extras were passed.
     */
    public boolean Forbid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        G.currentActivity = this;
        lstNewsCategoryActivity = findViewById(R.id.lstNewsCategoryActivity);
        lstBestSellersCategoryActivity = findViewById(R.id.lstBestSellersCategoryActivity);
        lnrSliderCategoryActivity = findViewById(R.id.lnrSliderCategoryActivity);
        sliderCategoryActivity = findViewById(R.id.sliderCategoryActivity);
        indicatorCategoryActivity = findViewById(R.id.indicatorCategoryActivity);
        expListCategory = findViewById(R.id.expListCategory);
        grdCategory = findViewById(R.id.grdCategory);
        lnrLoginNotAccess = findViewById(R.id.lnrLoginNotAccess);


        // Missing keys fall back to Bundle defaults: no "IdParent" gives 0, no "Forbid" gives
        // false, and a missing "Title" passes null to setTitle.
        Bundle extera = getIntent().getExtras();
        if (extera != null) {
            String title = extera.getString("Title");
            IdParentCategory = extera.getInt("IdParent");
            Forbid = extera.getBoolean("Forbid");
            setTitle(title);
        }

        // Must come after grdCategory is looked up above, because the Ui constructor calls
        // setExpanded(true) on that static field.
        final Ui ui = new Ui(getWindow().getDecorView());


        if (Forbid) {
            ui.txtTitleListCategory.setVisibility(View.GONE);
            lnrSliderCategoryActivity.setVisibility(View.GONE);
            ui.LnrMainCategoryActivity.setVisibility(View.GONE);
            ui.txtEmptyListCategory.setVisibility(View.VISIBLE);
            ui.txtEmptyListCategory.setText(MySettings.ForbidText + "");
            // The login link appears only when G.cookie has no characters, so a user with a cookie
            // sees the forbidden text alone.
            if (G.cookie.length() <= 0) {
                lnrLoginNotAccess.setVisibility(View.VISIBLE);
            }
        } else {
            lnrSliderCategoryActivity.setVisibility(View.VISIBLE);
            // Clearing the shared lists before creating the loaders means entries from an earlier
            // category screen are not left in them.
            new CustomProgress(G.currentActivity);
            G.item_shortcut_category.clear();
            G.item_slider_category.clear();
            G.item_child_category.clear();
            G.item_dynamic_lists_category.clear();
            new GetShortCatsCategory(IdParentCategory);
            new GetSliderCategory(IdParentCategory);
            new GetDynamicListsCategory(IdParentCategory);
            new GetExpandableCategory(IdParentCategory);
        }


        // Slider height is a third of the screen height minus 48 pixels, using integer division: a
        // 1920-pixel display gives 640 - 48 = 592, and 1000 gives 333 - 48 = 285. This runs in
        // both branches, even when the slider is hidden.
        Display display = G.currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        height = height / 3;
        int h = height - 48;
        lnrSliderCategoryActivity.getLayoutParams().height = h;

        // Opens LoginActivity and finishes this screen, so going back from login does not return
        // to the forbidden view.
        lnrLoginNotAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });


        expListCategory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Listview Group collapsed listener
        expListCategory.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Returning false leaves child clicks to ExpandableListView's default handling.
        expListCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Listview on group click listener
        expListCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // The final return true consumes every group click, so the list never expands or
            // collapses a group on its own; this listener does it explicitly.
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        long id) {
                // groupPosition indexes straight into G.item_category, so that list must be in the
                // same order as the groups the adapter shows.
                final ItemCategory category = G.item_category.get(groupPosition);
                ProgressBar progressBarHeaderCategory = v.findViewById(R.id.progressBarHeaderCategory);
                ImageView imgDownHeaderCategory = v.findViewById(R.id.imgDownHeaderCategory);

                // An expanded group is only collapsed here; its children are not reloaded.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);

                } else {

                    // A group without children leads to products. With MySettings.singleType 0 it
                    // first queries the server through getCategory. Otherwise it opens
                    // ListProductActivity straight away with the category's id, name, forbid and
                    // filter flags.
                    if (!category.has_child) {
                        if (MySettings.singleType == 0) {
                            getCategory(category);
                        } else {
                            Intent intent = new Intent(G.context, ListProductActivity.class);
                            intent.putExtra("IdParentProduct", category.id);
                            intent.putExtra("IsList", false);
                            intent.putExtra("Title", category.name);
                            intent.putExtra("Forbid", category.forbid);
                            intent.putExtra("HasFilter", category.has_filter);
                            intent.putExtra("IsCategory", true);

                            G.currentActivity.startActivity(intent);
                        }
                    } else {
                        // A group with children swaps its arrow for a spinner. It then passes the
                        // category id, the group position, the adapter held in
                        // GetExpandableCategory.listAdapterEx, the list and the header view to
                        // GetExpandableChildCategory.
                        progressBarHeaderCategory.setVisibility(View.VISIBLE);
                        imgDownHeaderCategory.setVisibility(View.GONE);
                        new GetExpandableChildCategory(category.id, groupPosition, GetExpandableCategory.listAdapterEx, parent, v);
                    }
                }

                return true;
            }
        });

    }

    /**
     * Fetches the children of a leaf category and chooses where to go from the reply. One element
     * leads to either the product list or a single product page; zero or several elements lead to
     * the product list. The progress started in onStart is stopped in onFinish.
     */
    private void getCategory(final ItemCategory itemChildCategory) {
        singlePost = 0;
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.GetCategories(itemChildCategory.id), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                new CustomProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                // Only an array of exactly one element is inspected; an empty array falls to the
                // else branch and still opens the product list.
                if (response.length() == 1) {
                    try {
                        final JSONObject jsonObject = response.getJSONObject(0);
                        // The product list opens when OffPrice is a non-zero number or Count is
                        // non-zero. getString renders a JSON null as the text "null", and the
                        // equals test stops there before getInt would throw. Example: OffPrice
                        // null with Count 0 opens the single product, while OffPrice 0 with Count
                        // 3 opens the list.
                        if ((jsonObject.getString("OffPrice") != null && !jsonObject.getString("OffPrice").equals("null") && jsonObject.getInt("OffPrice") != 0) || jsonObject.getInt("Count") != 0) {
                            Intent intent = new Intent(G.context, ListProductActivity.class);
                            intent.putExtra("IdParentProduct", itemChildCategory.id);
                            intent.putExtra("IsList", false);
                            intent.putExtra("Title", itemChildCategory.name);
                            intent.putExtra("Forbid", itemChildCategory.forbid);
                            intent.putExtra("HasFilter", itemChildCategory.has_filter);
                            intent.putExtra("IsCategory", true);

                            G.currentActivity.startActivity(intent);
                        } else {
                            // The element's Id goes out as "IdProduct" with Type 5, along with the
                            // element's own Forbid flag rather than the category's.
                            singlePost = jsonObject.getInt("Id");
                            Intent intent;
                            if (MySettings.singleType == 0) {
                                intent = IntentFactory.ProductIntent(2);
                            } else {
                                intent = IntentFactory.ProductIntent();
                            }
                            intent.putExtra("IdProduct", singlePost);
                            intent.putExtra("Type", 5);
                            intent.putExtra("Forbid", jsonObject.getBoolean("Forbid"));
                            G.currentActivity.startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(G.context, ListProductActivity.class);
                    intent.putExtra("IdParentProduct", itemChildCategory.id);
                    intent.putExtra("IsList", false);
                    intent.putExtra("Title", itemChildCategory.name);
                    intent.putExtra("Forbid", itemChildCategory.forbid);
                    intent.putExtra("HasFilter", itemChildCategory.has_filter);
                    intent.putExtra("IsCategory", true);

                    G.currentActivity.startActivity(intent);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                CustomProgress.Stop();
            }
        });
    }

    /**
     * Constructed once in onCreate; the forbidden branch reads txtTitleListCategory,
     * LnrMainCategoryActivity and txtEmptyListCategory from it.
     */
    public static class Ui extends HelperUi {
        public LinearLayout lnrRemainingItem1Category;
        public TextView txtHoursRemainingItem1Category;
        public TextView txtMinutesRemainingItem1Category;
        public TextView txtSecondsRemainingItem1Category;
        public LinearLayout lnrRemainingItem2Category;
        public TextView txtHoursRemainingItem2Category;
        public TextView txtMinutesRemainingItem2Category;
        public TextView txtSecondsRemainingItem2Category;
        public TextView txtItem2ListsCategory;
        public TextView txtItem1ListsCategory;
        public LinearLayout lnrListBestSellersCategory;
        public Button btnFullListItem1Category;
        public TextView txtTitleListCategory;
        public ViewGroup LnrMainCategoryActivity;
        public TextView txtEmptyListCategory;
        public LinearLayout lnrListNewsCategory;
        public Button btnFullListItem2Category;

        public Ui(View rootView) {
            parseUi(rootView);
            grdCategory.setExpanded(true);
        }


    }
}
