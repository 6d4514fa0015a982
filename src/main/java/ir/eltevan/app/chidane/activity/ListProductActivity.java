/*
 * Shows a list of products loaded from a shop web API, chosen by what the launching intent asks
 * for: a search, a product group with an expiry, a distributor, a category, a QR serial, a brand
 * or the favourites. onCreate builds Url and the cache file name UrlSdCart, then GetProducts
 * requests a JSON array; on success GetJsonProduct writes it to a cache file in the background and
 * reads it back, so ReadJson only ever receives data read from that file. Offline or after a
 * failure, an existing cache file is loaded instead and a snackbar can offer a retry. ReadJson
 * fills the shared G.item_products, starts a countdown when an expiry is set and binds one adapter
 * per view mode, which the floating button cycles through the ViewFlipper. Filter results come
 * back through onActivityResult, which rebuilds Url as an advanced-search query and reloads, while
 * DialogSort reorders the loaded list in place.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.adapter.AdapterListProducts;
import ir.eltevan.app.chidane.adapter.AdapterListProductsGrid;
import ir.eltevan.app.chidane.adapter.AdapterListProductsLarg;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ObjectFactory;
import ir.eltevan.app.chidane.getjson.SetFavorite;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.FilterItems;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.GetMsRemaining;
import ir.eltevan.app.chidane.library.MallShoppingCartIO;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemCheckedFilter;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.io.File;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class ListProductActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept so ReadJson can show the action bar again once products have been loaded.
     */
    private ActionBar actionBar;

    /**
     * One view per display mode; all sit in productList_viewFlipper, and ReadJson makes only the
     * one chosen by MySettings.ProductView visible. Being static, they are reassigned on every
     * onCreate.
     */
    public static ListView lstListProduct, lstListProductLarge;
    public static GridView lstListProduct_tileList;
    TextView empty;
    long timeInMilliseconds;
    long timeInMilliseconds1;
    /**
     * Loading overlay; ReadJson and onDestroy hide it.
     */
    private RelativeLayout loading;
    public static LinearLayout lnrFilteringProducts, lnrSelectSort, lnrLoginNotAccess, lnrDev, lnrFilterAndSortAndRemmaining, lnrRemainingListProduct, lnrFloatBtn;
    public static TextView txtCaptionTitleSort, txtHoursRemainingListProduct, txtMinutesRemainingListProduct, txtSecondsRemainingListProduct;
    /**
     * ReadJson treats its children 0, 1 and 2 as the list, grid and large views, matching
     * MySettings.ProductView.
     */
    public static ViewFlipper productList_viewFlipper;
    /**
     * Expiry countdown shown for group lists; built in ReadJson and cancelled in onDestroy.
     */
    private CountDownTimer mCountDown;
    /**
     * Name of the cache file under G.DIR_FILE_JSON that GetJsonProduct writes and
     * GetProductsFromCard reads back.
     */
    public static String UrlSdCart;
    /**
     * Taken from the intent; when true, onCreate skips loading and shows the forbidden text
     * instead.
     */
    private boolean Forbid;

    public static ImageView imgfloatBtn;
    /**
     * Request address; built in onCreate, rewritten by onActivityResult for filters and extended
     * with an order clause by GetProducts.
     */
    public static String Url;
    /**
     * Last array received by GetProducts, handed to GetJsonProduct to be written to the cache
     * file.
     */
    public static JSONArray ResponseJsonProduct;
    public boolean IsCategory, IsCompany, IsList;
    public long IdParentProduct;
    /**
     * Static; selects the favourites loader instead of GetProducts here, in the snackbar retry,
     * and in onDestroy's countdown check.
     */
    public static boolean IsFavorite = false;

    /**
     * Guards the floating button so taps within 400 ms of a flip are ignored.
     */
    private boolean isClickFloatbtn = false;
    public boolean IsSearch = false;
    /**
     * Index 0 to 3 of the sort option DialogSort preselects; reset to 0 by onCreate.
     */
    public static int CountSort = 0;
    /**
     * Expiry text for group lists; "" means none, and ReadJson also treats "null" as none.
     */
    public String expire = "";
    /**
     * Starts true and is set false when access is refused, either by the intent or by a forbid
     * response header.
     */
    public boolean forbid = true;
    boolean HasFilter;

    /**
     * Any exception from the cancel, such as a timer that was never created, is swallowed so the
     * overlay is still hidden and super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (!IsFavorite & !expire.equals("null")) {
                mCountDown.cancel();
            }
        } catch (Exception e) {

        }

        loading.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * The icon is picked from the child shown before the flip: leaving child 2 gives the list icon
     * that ReadJson uses for view 0, leaving 0 the module icon of view 1, leaving 1 the stream
     * icon of view 2. With three children, showNext wraps from 2 back to 0, so the icon always
     * matches the view being shown next.
     */
    public void nextFlip() {
        if (productList_viewFlipper.getDisplayedChild() == 2) {
            imgfloatBtn.setImageResource(R.drawable.ic_view_list_2_white_24dp);
        }
        if (productList_viewFlipper.getDisplayedChild() == 0) {
            imgfloatBtn.setImageResource(R.drawable.ic_view_module_2_white_24dp);
        }
        if (productList_viewFlipper.getDisplayedChild() == 1) {
            imgfloatBtn.setImageResource(R.drawable.ic_view_stream_2_white_24dp);
        }
        productList_viewFlipper.showNext();
    }

    /**
     * Re-registers this activity as G.currentActivity, which the dialogs, snackbar and retry here
     * build on, and reapplies the action bar set-up each time the screen returns.
     */
    @Override
    protected void onResume() {
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 205:
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("isFilter");
                }
                break;
        }
        // Request code 1 is the one the filter row passes to startActivityForResult for
        // FilterActivity; only that result reloads the list, and only when the launching intent
        // had extras.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle extera = getIntent().getExtras();
            if (extera != null) {
                boolean isFilter = data.getBooleanExtra("isFilter", false);
                // When filters were applied, the old list is cleared and hidden and a progress
                // indicator shown before the query is rebuilt from the static selections
                // FilterItems holds.
                if (isFilter) {
                    G.item_products.clear();
                    lstListProduct.setVisibility(View.GONE);
                    new CustomProgress();
                    String Uid = extera.getString("jno");
                    String Filter = "";
                    String Brands = "";
                    if (FilterItems.arrayCheckedFilters != null) {

                        for (int i = 0; i < FilterItems.arrayCheckedFilters.size(); i++) {

                            ItemCheckedFilter checkedFilter = FilterItems.arrayCheckedFilters.get(i);

                            // Each checked filter adds an indexed pair; two filters, id 5 under 2
                            // and id 7 under 3, give
                            // "&filters[0].Id=5&filters[0].FilterId=2&filters[1].Id=7&filters[1].FilterId=3".
                            Filter += "&filters[" + i + "].Id=" + checkedFilter.id + "&filters[" + i + "].FilterId=" + checkedFilter.parent_id;

                        }

                    }
                    // Brands are joined with commas and no leading comma, so checked ids 4 and 9
                    // become "4,9".
                    if (FilterItems.IsBrands) {
                        for (int i = 0; i < FilterItems.arrayCheckedBrands.size(); i++) {
                            if (i == 0) {
                                Brands += String.valueOf(FilterItems.arrayCheckedBrands.get(i));
                            } else {
                                Brands += "," + String.valueOf(FilterItems.arrayCheckedBrands.get(i));
                            }

                        }
                    }


                    // With FilterItems.exist the query asks for a minimum quantity of 1; otherwise
                    // it sends maxquantity=-1. Both carry the price range and the current
                    // category.
                    if (FilterItems.exist) {
                        Url = "https://shop-api.example/api/product/AdvSearch?" + Filter + "&MaxPrice=" + FilterItems.max_price + "&maxrate=-1&MinPrice=" + FilterItems.min_price + "&cats=" + IdParentProduct + "&minquantity=1";
                    } else {

                        Url = "https://shop-api.example/api/product/AdvSearch?" + Filter + "&maxquantity=-1&MaxPrice=" + FilterItems.max_price + "&maxrate=-1&MinPrice=" + FilterItems.min_price + "&cats=" + IdParentProduct;
                    }

                    if (Brands.length() > 0) {
                        Url += "&Brands=" + Brands;
                    }
                    // A depot is added only for a positive id, so 0 means no depot restriction.
                    if (FilterItems.depotId > 0) {
                        Url += "&Depots=" + FilterItems.depotId;
                    }
                    // The cache name embeds the filter string, so each combination of checked
                    // filters gets its own file.
                    UrlSdCart = "filter" + Filter + ".dll";


                    // GetProducts only starts the asynchronous request, so the delete below runs
                    // while it is in flight; GetJsonProduct writes the file again when the
                    // response arrives.
                    GetProducts();
                    G.deleteDirectory(new File(G.DIR_FILE_JSON + UrlSdCart));


                } else {
                    // A cancelled filter clears the static selections so the next visit to the
                    // filter screen starts empty.
                    FilterItems.arrayCheckedFilters = null;
                    FilterItems.arrayCheckedBrands = null;
                    FilterItems.exist = false;
                }



            }

        }
    }

    /**
     * Static, so it builds its dialog on G.currentActivity rather than on one instance. The dialog
     * is untitled, transparent, centred and sized to its content, and its panel scales in when
     * shown.
     */
    public static void dialogAddToCard(final ItemProducts itemProducts) {
        final Dialog dialog = new Dialog(G.currentActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_to_card);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        final LinearLayout lnrMainDialogInfo = dialog.findViewById(R.id.lnrMainDialogInfo);
        final Button btnNoDialogInfo = dialog.findViewById(R.id.btnNoDialogInfo);
        final Button btnYesDialogInfo = dialog.findViewById(R.id.btnYesDialogInfo);
        new ScaleInAnimation(lnrMainDialogInfo).animate();

        btnNoDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplodeAnimation(lnrMainDialogInfo).animate();
                // The dismiss waits 500 ms so the explode animation can play on the panel first.
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);

            }
        });
        btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming updates the badge, adds the product to the cart and, in mall mode,
                // records it with a quantity of 1 under this shop. If any step throws, the trace
                // is printed and the dialog stays open.
                try {
                    SingleProductActivity.HandleBadge();
                    SingleProductActivity.AddToCart(itemProducts);
                    if (MySettings.isMall) {
                        MallShoppingCartIO IO = new MallShoppingCartIO(G.context);
                        IO.insert(itemProducts.id, itemProducts.name, Urls.SHOP_ID, MySettings.shop_name, itemProducts.pic_link, itemProducts.price, 1);

                    }


                    Toast toast = Toast.makeText(G.context, G.context.getResources().getString(R.string.added_to_card), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    new ExplodeAnimation(lnrMainDialogInfo).animate();
                    G.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_product);

        G.currentActivity = this;
        actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        loading = findViewById(R.id.loading_bar);
        // Tints the indeterminate spinner white by multiplying its drawable's colours.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // Each new list starts with the first sort option preselected in DialogSort.
        CountSort = 0;

        lstListProduct = findViewById(R.id.lstListProduct);
        lstListProductLarge = findViewById(R.id.lstListProductLarge);
        lstListProduct_tileList = findViewById(R.id.lstListProduct_tileList);

        lnrFilteringProducts = findViewById(R.id.lnrFilteringProducts);
        lnrSelectSort = findViewById(R.id.lnrSelectSort);
        lnrFilterAndSortAndRemmaining = findViewById(R.id.lnrFilterAndSortAndRemmaining);
        lnrDev = findViewById(R.id.lnrDev);
        lnrRemainingListProduct = findViewById(R.id.lnrRemainingListProduct);
        lnrLoginNotAccess = findViewById(R.id.lnrLoginNotAccess);
        lnrFloatBtn = findViewById(R.id.lnrFloatBtn);
        txtCaptionTitleSort = findViewById(R.id.txtCaptionTitleSort);
        txtHoursRemainingListProduct = findViewById(R.id.txtHoursRemainingListProduct);
        txtSecondsRemainingListProduct = findViewById(R.id.txtSecondsRemainingListProduct);
        txtMinutesRemainingListProduct = findViewById(R.id.txtMinutesRemainingListProduct);
        productList_viewFlipper = findViewById(R.id.productList_viewFlipper);
        // The flipper opens on the saved view mode, the same index ReadJson uses to pick the
        // visible list.
        productList_viewFlipper.setDisplayedChild(MySettings.ProductView);
        imgfloatBtn = findViewById(R.id.imgfloatBtn);
        new CustomProgress(this);

        lnrSelectSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSort();
            }
        });
        lnrLoginNotAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.context, LoginActivity.class);
                startActivity(intent);
                // The list is closed once login starts, so it is not left behind in the back
                // stack.
                finish();

            }
        });
        lnrFilteringProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Idpr", "onClick: "+IdParentProduct);
                Intent intent = new Intent(G.context, FilterActivity.class);
                intent.putExtra("IdCategory",IdParentProduct);
                // Request code 1 is the one onActivityResult checks before reloading with the
                // chosen filters.
                startActivityForResult(intent, 1);
            }
        });
        // The floating button appears 2 seconds after creation.
        imgfloatBtn.setVisibility(View.GONE);
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgfloatBtn.setVisibility(View.VISIBLE);
            }
        }, 2000);

        imgfloatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one flip is allowed until the flag clears; a reset is posted 400 ms after
                // every tap, ignored ones included.
                if (isClickFloatbtn == false) {
                    isClickFloatbtn = true;
                    nextFlip();
                }
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickFloatbtn = false;
                    }
                }, 400);

            }
        });
        empty = findViewById(R.id.empty);

        Bundle extera = getIntent().getExtras();
        if (extera != null) {

            // The id may have been stored as an int; Bundle.getLong then returns 0, so an int
            // lookup is tried next.
            IdParentProduct = extera.getLong("IdParentProduct");
            if (IdParentProduct == 0)
                IdParentProduct = extera.getInt("IdParentProduct");
            IsList = extera.getBoolean("IsList");
            IsCategory = extera.getBoolean("IsCategory", false);
            IsCompany = extera.getBoolean("IsCompany", false);
            IsSearch = extera.getBoolean("IsSearch", false);
            Forbid = extera.getBoolean("Forbid", false);
            HasFilter = true;

            IsFavorite = extera.getBoolean("IsFavorite", false);
            boolean IsQr = extera.getBoolean("IsQr");
            boolean IsBrands = extera.getBoolean("IsBrands");
            // Branches are tried in order: search, group list, distributor, then category by
            // default. Each sets the title, Url and UrlSdCart.
            if (IsSearch) {
                String TitleSearch = extera.getString("Title");
                setTitle(TitleSearch);

                Url = "https://shop-api.example/api/product/search=" + TitleSearch;
                // Search text goes through cacheNamePart so path separators in it cannot make the
                // cache name point into subfolders.
                UrlSdCart = "ResultSearch" + cacheNamePart(TitleSearch) + ".dll";
            } else if (IsList) {
                String Title = extera.getString("Title");
                expire = "";
                expire = extera.getString("Expire");
                Url = "https://shop-api.example/api/groupproduct/" + IdParentProduct + "/products"+Urls.ORDERBYSORT;
                UrlSdCart = "GroupListProduct" + IdParentProduct + ".dll";
                setTitle(Title);
            } else if (IsCompany) {
                String Title = extera.getString("Title");
                Url = "https://shop-api.example/api/distribution/" + IdParentProduct + "/products"+Urls.ORDERBYSORT;
                // Distributor and category lists share the "product"+id cache name, so a
                // distributor and a category with the same id use the same file.
                UrlSdCart = "product" + IdParentProduct + ".dll";
                setTitle(Title);
            } else {
                String Title = extera.getString("Title");
                Url = "https://shop-api.example/api/category/" + IdParentProduct + "/products"+Urls.ORDERBYSORT;
                UrlSdCart = "product" + IdParentProduct + ".dll";
                setTitle(Title);

            }
            // QR and brand requests replace whatever the branches above built; both are checked,
            // so when both flags are set the brand request wins.
            if (IsQr) {
                Url = "";

                String qr = extera.getString("Qr");
                // single quotes inside an OData string literal are escaped by doubling
                Url = "https://shop-api.example/api/product?$filter=Serial eq '" + (qr == null ? null : qr.replace("'", "''")) + "'&orderby=Sort%20desc";
                UrlSdCart = "QrSearch" + cacheNamePart(qr) + ".dll";
                setTitle(qr);
            }

            // A brand list filters products on BrandId and caches under the brand id.
            if (IsBrands) {
                Url = "";
                int IdBrands = extera.getInt("IdBrands");
                String Title = extera.getString("Title");
                Url = "https://shop-api.example/api/product?$filter=BrandId eq " + IdBrands+"&orderby=Sort%20desc";
                UrlSdCart = "ListBrands" + IdBrands + ".dll";
                setTitle(Title);
            }
        }
        // The shared product list is emptied before any load so entries from a previous screen are
        // not shown.
        G.item_products.clear();
        // Exactly one load path runs: forbidden shows the forbidden text with no request,
        // favourites use SetFavorite, anything else calls GetProducts.
        if (Forbid) {
            forbid = false;
            CustomProgress.Stop();
            empty.setVisibility(View.VISIBLE);
            empty.setText(""+MySettings.ForbidText);
            // The stored login cookie is reread; when it is empty the login row is offered.
            G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
            if (!(G.cookie.length() > 0)) {
                lnrLoginNotAccess.setVisibility(View.VISIBLE);
            }
        } else if (IsFavorite) {
            this.setTitle(G.context.getResources().getString(R.string.favorites));
            new SetFavorite();
        } else {
            GetProducts();


        }

        // The filter row is shown only for category lists with filtering enabled, and the divider
        // only when both the filter and sort rows are enabled.
        if (MySettings.showFilter && IsCategory)
            showFilter();
        else
            hideFilter();
        if (MySettings.showSort)
            lnrSelectSort.setVisibility(View.VISIBLE);
        else
            lnrSelectSort.setVisibility(View.GONE);
        if (MySettings.showFilter && MySettings.showSort)
            lnrDev.setVisibility(View.VISIBLE);
        else
            lnrDev.setVisibility(View.GONE);

        // The static filter selections are reset after loading starts, so each new list opens the
        // filter screen with nothing checked.
        FilterItems.arrayCheckedFilters = null;
        FilterItems.arrayCheckedBrands = null;
        FilterItems.exist = false;
        FilterItems.IsBrands = false;
        FilterItems.position_max = 0;
        FilterItems.position_min = 0;



        // All three views share one click handler, since each position indexes the same
        // G.item_products list.
        lstListProduct.setOnItemClickListener(this);
        lstListProduct_tileList.setOnItemClickListener(this);
        lstListProductLarge.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position is used directly as an index into G.item_products, so every adapter's rows must
        // follow that list's order.
        ItemProducts item = G.item_products.get(position);
        // A deactivated product shows the forbidden-product text and opens nothing.
        if (item.is_deactive) {
            ShowMessage.show(""+MySettings.ProductForbiddenText);
            return;
        }
        // A product with a count and an off-price of 0 uses product screen type 2 when
        // MySettings.singleType is 0; every other product uses the default screen. Both carry the
        // same extras.
        if (item.count == 0 && item.off_price == 0) {

            Intent intent;
            if (MySettings.singleType == 0) {
                intent = IntentFactory.ProductIntent(2);
            } else {
                intent = IntentFactory.ProductIntent();
            }
            intent.putExtra("IdProduct", item.id);
            intent.putExtra("Position", position);
            intent.putExtra("Expire", item.expire);
            intent.putExtra("Type", 5);
            // The extra is the inverse of the item's own forbid flag.
            intent.putExtra("Forbid", !item.forbid);
            startActivity(intent);
        } else {
            Intent intent = IntentFactory.ProductIntent();
            intent.putExtra("IdProduct", item.id);
            intent.putExtra("Position", position);
            intent.putExtra("Expire", item.expire);
            intent.putExtra("Type", 5);
            intent.putExtra("Forbid", !item.forbid);
            startActivity(intent);
        }
    }

    /**
     * The dialog is untitled, transparent and centred; choosing an option sorts the already loaded
     * list and closes it without a new request.
     */
    public void DialogSort() {
        final Dialog dialogSort = new Dialog(G.currentActivity);
        dialogSort.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogSort.setContentView(R.layout.dialog_sort);
        dialogSort.setCancelable(true);
        Window window = dialogSort.getWindow();
        dialogSort.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        final LinearLayout lnrMainDialogSort = dialogSort.findViewById(R.id.lnrMainDialogSort);
        RadioGroup radioGroupSort = dialogSort.findViewById(R.id.radioGroupSort);
        new ScaleInAnimation(lnrMainDialogSort).animate();

        // Preselects the radio for CountSort 0 to 3; any other value leaves none checked.
        switch (CountSort) {
            case 0:
                radioGroupSort.check(R.id.radioSort);
                break;
            case 1:
                radioGroupSort.check(R.id.radioNews);
                break;
            case 2:
                radioGroupSort.check(R.id.radioPriceAzZiad);
                break;
            case 3:
                radioGroupSort.check(R.id.radioPriceAzKam);
                break;
        }

        // The listener is attached after the preselection, so checking the current option does not
        // trigger a sort.
        radioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup Grp, int idChecked) {
                // Sorts G.item_products in place with the comparator for the chosen radio id, then
                // rebuilds the adapter for the child the flipper is showing and shows the option's
                // label as the caption.
                Collections.sort(G.item_products, ObjectFactory.ProductSortNew(idChecked));
                ObjectFactory.ProductAdapterNew(productList_viewFlipper.getDisplayedChild());
                RadioButton radioButton = dialogSort.findViewById(idChecked);
                txtCaptionTitleSort.setText(radioButton.getText().toString());
                dialogSort.dismiss();

            }
        });
        dialogSort.show();
    }

    /**
     * Starts an asynchronous GET of Url with the shared headers; results reach the screen through
     * the cache file that GetJsonProduct writes, or through an existing cache file when offline or
     * on failure.
     */
    public void GetProducts() {
        final AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        // The order clause is added with "&" when Url already has a query and with "?&" otherwise.
        if (Url.contains("?"))
            Url += "&Orderby=Sort%20desc";
        else
            Url += "?&Orderby=Sort%20desc";
        client.get(Url, new JsonHttpResponseHandler() {

            // The path is fixed when the handler is created, from the UrlSdCart current at that
            // moment.
            File fileCategory = new File(G.DIR_FILE_JSON + UrlSdCart);

            @Override
            public void onStart() {
                // When offline and a cache file exists, the cached list is shown as soon as the
                // request starts.
                if (fileCategory.exists() && !G.checkOnlineState())
                    GetProductsFromCard(UrlSdCart);

            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // A header named "forbid" marks access as refused: the forbidden text is set, the
                // filter row hidden, and one second later the login row shown if no cookie is
                // stored. The response is still cached and shown.
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    if (header.getName().equals("forbid")) {
                        forbid = false;
                        empty.setText(""+MySettings.ForbidText);
                        G.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
                                    if (!(G.cookie.length() > 0)) {
                                        lnrLoginNotAccess.setVisibility(View.VISIBLE);
                                    }
                            }
                        }, 1000);
                        hideFilter();
                    }
                }

                // The array is stored statically because GetJsonProduct reads it from there rather
                // than from its parameter.
                ResponseJsonProduct = response;
                new GetJsonProduct().execute(response);


            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable, org.json.JSONArray errorResponse) {

                // On an array failure an existing cache file is shown; online, a retry snackbar
                // appears, offline the progress indicator just stops.
                File file = new File(G.DIR_FILE_JSON + UrlSdCart);
                if (file.exists())
                    GetProductsFromCard(UrlSdCart);
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                else {
                    CustomProgress.Stop();
                }

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            // Same handling as the array failure, for an error body that parsed as an object.
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable, org.json.JSONObject errorResponse) {

                File file = new File(G.DIR_FILE_JSON + UrlSdCart);
                if (file.exists())
                    GetProductsFromCard(UrlSdCart);
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                else {
                    CustomProgress.Stop();
                }

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            // Same handling again, for an error body that could not be parsed as JSON.
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.String responseString, java.lang.Throwable throwable) {

                File file = new File(G.DIR_FILE_JSON + UrlSdCart);
                if (file.exists())
                    GetProductsFromCard(UrlSdCart);
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                else {
                    CustomProgress.Stop();
                }

                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });


    }

    private void hideFilter() {

        lnrFilteringProducts.setVisibility(View.GONE);


    }

    /**
     * String.valueOf turns null into "null", and both kinds of slash become underscores, so "a/b"
     * gives "a_b".
     */
    private static String cacheNamePart(String part) {
        return String.valueOf(part).replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Reads the cache file and passes the parsed array to ReadJson; invalid JSON is only logged,
     * leaving the current list as it was.
     */
    private void GetProductsFromCard(String FileName) {

        try {
            File file = new File(G.DIR_FILE_JSON + FileName);
            String response = G.readFile(file);
            JSONArray jsonArray = new JSONArray(response);
            ReadJson(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the progress indicator, rebuilds G.item_products from the array, sets up the expiry
     * countdown or the plain filter and sort rows, then rebinds all three views.
     */
    private void ReadJson(JSONArray response) {
        CustomProgress.Stop();
        MapperFactory.product();
        G.item_products.clear();
        for (int i = 0; i < response.length(); i++) {
            // Each item is parsed in its own try, so an item missing Name, PicLink, Id or
            // NumberOfShops, which are read with the throwing getters, is skipped while the rest
            // still load.
            try {
                JSONObject items = response.getJSONObject(i);
                String Name = items.getString("Name");
                String Description = items.optString("Description", "");
                String MoreDescription = items.optString("MoreDescription","");
                String Serial = items.optString("Serial","");
                int BrandId = items.optInt("BrandId",0);
                String PicLink = items.getString("PicLink");
                double Rate = items.optDouble("Rate",0);
                boolean IsDeactive = items.optBoolean("IsDeactive",false);
                boolean Forbid = items.optBoolean("Forbid",false);

                int Count = items.optInt("Count",0);
                int Id = items.getInt("Id");
                int CategoryId = items.optInt("CategoryId",0);
                double OffPrice = items.optDouble("OffPrice",0);
                double Price = items.optDouble("Price",0);

                // optString turns a JSON null into the text "null", so that text is cleared here.
                if (Description.equals("null"))
                    Description = "";
                if (MoreDescription.equals("null"))
                    MoreDescription = "";
                final ItemProducts product = new ItemProducts();
                product.id = Id;
                // Prefixes the name with a right-to-left mark so it lays out right to left.
                product.name = "\u200F" + Name;
                product.description = Description;
                product.parent_id = CategoryId;
                product.off_price = OffPrice;
                product.price = Price;
                // PicLink is relative and is joined to the image base address.
                product.pic_link = Urls.IMAGE + PicLink;
                product.more_description = MoreDescription;
                product.brand_id = BrandId;
                product.serial = Serial;
                product.count = Count;
                product.rate = Rate;
                // Every product carries the expiry of the list it was loaded with, passed on by
                // onItemClick.
                product.expire = expire;
                product.offerDate = Utils.optString(items,"OfferDate");
                product.is_deactive = IsDeactive;
                product.forbid = Forbid;
                product.sort = items.optInt("Sort",0);
                product.stuff = items.optBoolean("Sizing",false);
                product.numberOfShops = items.getInt("NumberOfShops") ;
                // optDouble with no default gives NaN when the key is missing.
                product.minPrice = items.optDouble("MinPrice");
                product.maxPrice = items.optDouble("MaxPrice");
                product.multiPrice = items.optBoolean("MultiPrice");

                G.item_products.add(product);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The action bar is shown and the loading overlay hidden once the list is built.
        actionBar.show();
        loading.setVisibility(View.GONE);


        // Concatenating with "" turns a null expire into the text "null", so "null" here means no
        // expiry was passed. Only the IsList branch of onCreate sets expire from the intent;
        // otherwise it keeps its initial "", which also means no expiry.
        expire = "" + expire;
        if (expire.equals(""))
            lnrRemainingListProduct.setVisibility(View.GONE);

        // A real expiry hides the filter row and shows the remaining-time row and divider.
        if (!expire.equals("null") && !expire.equals("")) {
            hideFilter();
            lnrRemainingListProduct.setVisibility(View.VISIBLE);
            lnrDev.setVisibility(View.VISIBLE);
            // Every "T" is replaced with a space, turning an ISO-style date-time separator into
            // one GetMsRemaining can parse.
            expire = expire.replaceAll("T", " ");
            long MsRemaining = new GetMsRemaining(expire).get();
            // The countdown is built only on this path, so mCountDown stays null when expire is
            // "null" or "". onDestroy cancels it unless expire is "null", its catch covering "". A
            // countdown from an earlier load is cancelled first.
            if (mCountDown != null)
                mCountDown.cancel();
            mCountDown = new CountDownTimer(MsRemaining, 1000) { // ticks once per second
                public void onTick(long millisUntilFinished) {
                    long ms = new GetMsRemaining(expire).get();
                    // Hours are not wrapped at 24; 3,723,000 ms left gives 1 hour, 2 minutes and 3
                    // seconds, shown as "01", "02", "03", and 30 hours shows as "30".
                    int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                    int minutes = (int) (millisUntilFinished / (1000 * 60) % 60);
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    String strHourse = "" + hours, strMinutes = "" + minutes, strSeconds = "" + seconds;

                    // Values from 0 to 9 are padded to two digits.
                    if (hours <= 9)
                        strHourse = "0" + hours;
                    if (minutes <= 9)
                        strMinutes = "0" + minutes;
                    if (seconds <= 9)
                        strSeconds = "0" + seconds;
                    txtHoursRemainingListProduct.setText(strHourse);
                    txtMinutesRemainingListProduct.setText(strMinutes);
                    txtSecondsRemainingListProduct.setText(strSeconds);


                }

                // When time runs out the remaining-time row is hidden and the filter, sort and
                // divider rows are restored as the settings allow.
                public void onFinish() {
                    if (MySettings.showFilter && IsCategory)
                        showFilter();
                    lnrRemainingListProduct.setVisibility(View.GONE);
                    if (!MySettings.showSort & !MySettings.showFilter)
                        lnrFilterAndSortAndRemmaining.setVisibility(View.GONE);
                    else if (MySettings.showFilter && MySettings.showSort)
                        lnrDev.setVisibility(View.VISIBLE);
                    else
                        lnrDev.setVisibility(View.GONE);


                }
            }.start();

        } else {

            // Without an expiry, the whole filter and sort bar is hidden when neither is enabled.
            if (!MySettings.showSort & !MySettings.showFilter)
                lnrFilterAndSortAndRemmaining.setVisibility(View.GONE);
            if (MySettings.showFilter && IsCategory)
                showFilter();
            lnrRemainingListProduct.setVisibility(View.GONE);
        }


        // All three views are hidden and given fresh adapters on every load, then only the view
        // for MySettings.ProductView is shown, with the empty text attached to it alone.
        lstListProduct.setVisibility(View.GONE);
        lstListProduct_tileList.setVisibility(View.GONE);
        lstListProductLarge.setVisibility(View.GONE);
        lstListProductLarge.setAdapter(new AdapterListProductsLarg());
        lstListProduct_tileList.setAdapter(new AdapterListProductsGrid());
        lstListProduct.setAdapter(new AdapterListProducts());
        switch (MySettings.ProductView) {
            case 0:
                imgfloatBtn.setImageResource(R.drawable.ic_view_list_2_white_24dp);
                lstListProduct.setEmptyView(empty);
                lstListProduct.setVisibility(View.VISIBLE);
                break;
            case 1:
                imgfloatBtn.setImageResource(R.drawable.ic_view_module_2_white_24dp);
                lstListProduct_tileList.setEmptyView(empty);
                lstListProduct_tileList.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgfloatBtn.setImageResource(R.drawable.ic_view_stream_2_white_24dp);
                lstListProductLarge.setEmptyView(empty);
                lstListProductLarge.setVisibility(View.VISIBLE);
                break;
        }

    }




    /**
     * Writes the fetched array to the cache file off the main thread, then loads the screen from
     * that file.
     */
    public class GetJsonProduct extends AsyncTask<JSONArray, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(JSONArray... params) {
            // The params are ignored; the static ResponseJsonProduct is written under the current
            // UrlSdCart.
            G.createCacheFile(G.context, UrlSdCart, ResponseJsonProduct.toString());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so ReadJson can update the views.
            GetProductsFromCard(UrlSdCart);
        }

    }



    private void showFilter() {
        lnrFilteringProducts.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the progress indicator and shows an indefinite connection-error snackbar whose refresh
     * action reloads the same way onCreate did.
     */
    public void showSnackBar(View view) {

        CustomProgress.Stop();
        Snackbar snackbar = Snackbar.with(G.context)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet))
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        new CustomProgress(G.currentActivity);
                        // Retry removes the padding added for the snackbar, then restarts the
                        // favourites load or clears the list and refetches.
                        lnrFloatBtn.setPadding(0, 0, 0, 0);
                        if (IsFavorite) {
                            G.currentActivity.setTitle(G.context.getResources().getString(R.string.favorites));
                            new SetFavorite();
                        } else {
                            G.item_products.clear();
                            GetProducts();


                        }
                    }
                });
        // The floating button's container gets a 48 dp bottom padding so the snackbar does not
        // cover it.
        int snackbarPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, G.context.getResources().getDisplayMetrics());
        lnrFloatBtn.setPadding(0, 0, 0, snackbarPadding);
        // The text direction is always right to left, and the layout direction is right to left
        // unless the stored setting asks for left to right.
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        snackbar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The stored left-to-right setting picks the snackbar's layout direction.
        if(SharedPanel.ReadLeftToRight())
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        SnackbarManager.show(snackbar, G.currentActivity);

    }


}
