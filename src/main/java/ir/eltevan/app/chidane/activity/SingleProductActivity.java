/*
 * Shows one product's detail screen and lets the user add it to the cart. onCreate takes the
 * product id, entry Type and shop data from the intent extras. When access is forbidden it shows a
 * blocked view; otherwise it fetches the product details over HTTP and starts a SizeService whose
 * handler fills the size, color and company buttons. Each successful response is written to a
 * cache file by GetJsonProduct and then read back through getFromCard into ReadJson, which renders
 * everything; the same path serves offline starts and failed requests. Static fields such as
 * product, viewModel, Type and IdProduct, plus static fields on G, carry state into the static
 * dialogs and cart helpers. Those helpers build OrderProductPin entries, add them to G.Pins and
 * persist them with SharedPanel.writePins.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import fr.ganfra.materialspinner.MaterialSpinner;

import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.Models.Color;
import ir.eltevan.app.chidane.Models.Depot;
import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.Product;
import ir.eltevan.app.chidane.Models.ProductCount;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.Models.Size;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.adapter.AdapterColorSpinner;
import ir.eltevan.app.chidane.adapter.AdapterCompanySpinner;
import ir.eltevan.app.chidane.adapter.AdapterDepotSpinner;
import ir.eltevan.app.chidane.adapter.AdapterSizeSpinner2;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.fragment.CommentsFragment;
import ir.eltevan.app.chidane.getjson.GetGalleryProduct;
import ir.eltevan.app.chidane.getjson.IsFavorite;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.Favorite;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.GetMsRemaining;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MallShoppingCartIO;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemBestSellersList;
import ir.eltevan.app.chidane.service.ItemGalleryProduct;
import ir.eltevan.app.chidane.service.ItemNewsList;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ItemSingleProduct;
import ir.eltevan.app.chidane.service.ItemSpecialOffer;
import ir.eltevan.app.chidane.service.SizeService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class SingleProductActivity extends BaseAppCompactActivity implements BaseSliderView.OnSliderClickListener {

    /**
     * Log tag used by the depot, color and company spinner listeners in DialogSelectSize.
     */
    public final static String TAG = "SSSSSSS";
    /**
     * The product last parsed by ReadJson. It is static so the static dialogs, setPrice, getSizes
     * and the cart helpers can read it without an activity instance. It is null until the first
     * render.
     */
    static ItemSingleProduct product;
    /**
     * Option data delivered by SizeHanler.Handle(SizeViewModel). DialogSelectSize does nothing
     * while this is null. The order button calls viewModel.getChoose() on it whenever the stock
     * count is positive.
     */
    static SizeViewModel viewModel;
    /**
     * Color list stored by the three-list Handle overload of SizeHanler.
     */
    static ArrayList<Color> colorsArr;
    /**
     * Last price returned by viewModel.getPrice() in setPrice. When the product is multiPrice and
     * this is above zero, it replaces the pin price set in DialogSelectSize.
     */
    static double sprice;
    /**
     * Bound to the view whose id is lnrMainSizeCountSingleProduct. SizeHanler makes it visible as
     * soon as any of the size, color or company lists is non-empty.
     */
    public static LinearLayout lnrDetailPanel;
    private LinearLayout lnrMainColorCountSingleProduct;
    private LinearLayout lnrMainCompanyCountSingleProduct;
    /**
     * Bound to the view with id lnrSizeSingleProduct. onCreate hides it, and only SizeHanler shows
     * it again when sizes exist.
     */
    public static LinearLayout lnrMainSizeCountSingleProduct;
    private LinearLayout lnrOrderProductSingleProduct;
    public static ImageView imgAddToFavorite;
    public static LinearLayout lnrShopNameSingleProduct;
    public static ViewGroup lnrSliderSingleProductActivity;
    public static SliderLayout sliderSingleProductActivity;
    public static PagerIndicator indicatorSingleProductActivity;
    public static LinearLayout lnrLoginNotAccess;
    private LinearLayout specificationBox;
    public static ImageView imgIconLnrOrderSingleProducts;
    public static CardView boxReview;
    public static CardView descriptionBox;
    public static Button btnReview;
    public FrameLayout commentLayout;
    public static ProgressBar progressBarSingleProduct;
    /**
     * Product id taken from the extras. It names the cache file, the details URL, the favorite
     * calls and the comments fragment.
     */
    public static int IdProduct = 0;
    /**
     * Index into the list chosen by Type. The read-more toggle uses it for Types 1 to 4.
     */
    public static int ProductPosition = 0;
    /**
     * Entry kind from the extras. Values 1 to 6 trigger the fetch, and 6 turns the order panel
     * into a shop-entry button. DialogAddToCard only adds a pin for values 2 to 5.
     */
    public static int Type = 0;
    public static String ShopId;
    public static String ShopName;
    public static String Expire;
    public static TextView txtShopNameSingleProduct;
    /**
     * Access flag from the extras. When it is false, nothing is fetched and the blocked view is
     * shown. If a launch carries no extras, the static keeps its last value, and that starts as
     * false.
     */
    public static boolean Forbid;
    public static String URL_PIC;
    /**
     * Instance flag that starts true. It is cleared when the extras forbid access or a failed
     * response carries a forbid header, and ReadJson then shows the blocked view.
     */
    public boolean forbid = true;
    public boolean showOrder = false;
    /**
     * Expanded state of the read-more toggle. It is static, so it persists across Ui instances and
     * across launches.
     */
    public static boolean IsMoreDescription = false;
    /**
     * Set by ReadJson. It is true only when the response has a non-empty Specifications array, and
     * then the specification box replaces the comments frame.
     */
    public static boolean hasSpecification = false;
    /**
     * Action bar background. onCreate sets its alpha to 0, and the scroll listener raises it
     * toward 255 as the page scrolls.
     */
    public static ColorDrawable actionBarBackground;
    public static ColorDrawable blackBackground;
    /**
     * Read in onCreate to choose the heart icon, and in the favorite click to choose between
     * adding and removing.
     */
    public static boolean IsFavorite = false;
    /**
     * Raw body of the last successful details response. GetJsonProduct writes this field, not its
     * own parameter, into the cache file.
     */
    public JSONObject ResponseJsonProduct;
    /**
     * Expiry text with T replaced by a space. Every timer tick reads it again to recompute the
     * remaining time.
     */
    String dateexpire = "null";
    /**
     * Countdown for the offer expiry. showTimer cancels the old one before replacing it, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer timer;
    /**
     * App indexing client. It is built at the end of onCreate, so it exists before onStart
     * connects it.
     */
    private GoogleApiClient client2;
    public LinearLayout shopContainer;
    /**
     * Stock count from the last ReadJson. The order button refuses to proceed while this is 0 or
     * less.
     */
    public static int countProduct;
    /**
     * Brand name from the response, or empty. When no timer is running and this is empty, the
     * whole time/brand row is hidden.
     */
    String name_brand = "";
    /**
     * Image options for color swatches: memory and disk caching, EXIF orientation, and corners
     * rounded with radius 5.
     */
    private DisplayImageOptions options;
    public RecyclerView shopsRecycler;

    /**
     * Created only when access is allowed. ReadJson calls getApi() on it, so the option request
     * starts after a product has been parsed.
     */
    SizeService sizeService;
    String BrandName = "";

    /**
     * Builds the indexing action that onStart passes to start and onStop passes to end. Both calls
     * build it from the same fixed name and URL, with a view type and completed status, so they
     * describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SingleProduct Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client has to be connected before AppIndexApi.start is given it. onStop reverses the
        // order: end first, then disconnect.
        client2.connect();
        AppIndex.AppIndexApi.start(client2, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client2, getIndexApiAction());
        client2.disconnect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Without this cancel, a running countdown would keep writing to the views of a destroyed
        // activity.
        if (timer != null)
            timer.cancel();
        G.ProductStuff = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);

        // Only the color swatch images in addColorButton use these options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

        // Set first because addButton, the dialogs and many listeners find views and start
        // activities through G.currentActivity.
        G.currentActivity = this;
        // Emptied so that ReadJson's main picture becomes the first gallery item, ahead of those
        // added by GetGalleryProduct.
        G.item_gallery_product.clear();
        imgAddToFavorite = findViewById(R.id.imgAddToFavorite);
        // The login state returned here is not used; the branches below query G.checkStateLogin()
        // instead.
        SharedPanel.ReadStateLogin();
        actionBarBackground = new ColorDrawable(G.context.getResources().getColor(R.color.background_action_bar));
        blackBackground = new ColorDrawable(G.context.getResources().getColor(R.color.black));
        lnrMainSizeCountSingleProduct = findViewById(R.id.lnrSizeSingleProduct);
        lnrDetailPanel = findViewById(R.id.lnrMainSizeCountSingleProduct);
        lnrMainColorCountSingleProduct = findViewById(R.id.lnrColorSingleProduct);
        lnrMainCompanyCountSingleProduct = findViewById(R.id.lnrCompanySingleProduct);
        specificationBox = findViewById(R.id.specificationBox);
        lnrSliderSingleProductActivity = findViewById(R.id.lnrSliderSingleProductActivity);
        progressBarSingleProduct = findViewById(R.id.progressBarSingleProduct);
        sliderSingleProductActivity = findViewById(R.id.sliderSingleProductActivity);
        indicatorSingleProductActivity = findViewById(R.id.indicatorSingleProductActivity);
        lnrLoginNotAccess = findViewById(R.id.lnrLoginNotAccess);
        txtShopNameSingleProduct = findViewById(R.id.txtShopNameSingleProduct);
        lnrShopNameSingleProduct = findViewById(R.id.lnrShopNameSingleProduct);
        imgIconLnrOrderSingleProducts = findViewById(R.id.imgIconLnrOrderSingleProducts);
        btnReview = findViewById(R.id.btnReview);
        boxReview = findViewById(R.id.boxReview);
        descriptionBox = findViewById(R.id.descriptionBox);
        commentLayout = findViewById(R.id.frame_comments_ProductActivity);

        lnrLoginNotAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        Bundle extera = getIntent().getExtras();
        // The size panel stays hidden until SizeHanler reports at least one size.
        lnrMainSizeCountSingleProduct.setVisibility(View.GONE);

        // Without extras, IdProduct, Type, Forbid and the shop fields keep whatever values earlier
        // launches left in the statics.
        if (extera != null) {
            IdProduct = extera.getInt("IdProduct");
            ProductPosition = extera.getInt("Position");
            Type = extera.getInt("Type");
            ShopId = extera.getString("ShopId");
            ShopName = extera.getString("ShopName");
            Expire = extera.getString("Expire");
            Forbid = extera.getBoolean("Forbid");
            // Constructing Ui binds the views and attaches all of its click and scroll listeners.
            // Each later construction attaches them again to the same views.
            new Ui(getWindow().getDecorView());
        }
        Ui ui = new Ui(getWindow().getDecorView());
        // Blocked path: show the forbidden text, show the login link only for logged-out users,
        // and hide both the scroll content and the order panel. Nothing is fetched in this case.
        if (!Forbid) {
            forbid = false;
            ui.txtNotPermitionSingleProduct.setVisibility(View.VISIBLE);
            if (!G.checkStateLogin())
                lnrLoginNotAccess.setVisibility(View.VISIBLE);
            ui.paralaxScrollSingle.setVisibility(View.GONE);
            ui.lnrOrderProductSingleProduct.setVisibility(View.GONE);

        } else {
            // Allowed path: check the favorite state, show a progress indicator and fetch the
            // details for Types 1 to 6. Any other Type skips the fetch but still creates the size
            // service.
            new IsFavorite(IdProduct, "TYPE1");
            new CustomProgress(this);
            switch (Type) {
                case 1:
                    GetProduct();
                    break;
                case 2:
                    GetProduct();
                    break;
                case 3:
                    GetProduct();
                    break;
                case 4:
                    GetProduct();
                    break;
                case 5:
                    GetProduct();
                    break;
                case 6:
                    GetProduct();
                    break;
                default:
                    break;
            }
            // The handler is bound to this Ui, so the option callbacks reach the same bound views.
            sizeService = new SizeService(IdProduct, new SizeHanler(ui));
        }
        Display display = G.currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // the slider takes half of the screen minus the action bar
        int h = height / 2 - 48;
        // For a 1920-pixel-high display, h is 1920 / 2 - 48 = 912, which is assigned to the slider
        // container. The action bar background starts fully transparent.
        actionBarBackground.setAlpha(0);
        lnrSliderSingleProductActivity.getLayoutParams().height = h;
        sliderSingleProductActivity.stopAutoCycle();

        // The icon reflects IsFavorite as it stands at this point. The click below starts the add
        // or remove but does not swap the icon itself.
        if (IsFavorite) {
            imgAddToFavorite.setImageResource(R.drawable.ic_favorite_fill);
        } else {
            imgAddToFavorite.setImageResource(R.drawable.ic_favorite_empty);
        }

        // A favorite toggle needs a connection first and then a login. Either failure only shows a
        // message. When both pass, a progress indicator and a scale animation run, and IsFavorite
        // picks add or remove.
        imgAddToFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean StateLogin = SharedPanel.ReadStateLogin();

                if (G.checkOnlineState()) {


                    if (StateLogin) {
                        new CustomProgress(SingleProductActivity.this);
                        if (!IsFavorite) {
                            new ScaleInAnimation(imgAddToFavorite).animate();
                            Favorite.addToFavorite(IdProduct, "TYPE1");
                        } else {
                            new ScaleInAnimation(imgAddToFavorite).animate();
                            Favorite.RemoveFavorite(IdProduct, "TYPE1");
                        }
                    } else {
                        ShowMessage.show(G.context.getResources().getString(R.string.please_login_to_your_account));
                    }
                } else {
                    ShowMessage.show(G.context.getResources().getString(R.string.please_connect_to_the_internet));
                }


            }
        });
        client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Runs after IdProduct has been read from the extras, because the fragment is created with
        // that id.
        initFrameComments();

    }

    @Override
    protected void onResume() {
        // Set again on resume because other screens also set G.currentActivity, and this screen's
        // dialogs and listeners rely on it.
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        // SetActionBar fills its static views, which the lines below then adjust. The transparent
        // background is applied so the scroll listener can fade it in.
        new SetActionBar(this, actionBar, null);
        actionBar.setBackgroundDrawable(actionBarBackground);

        SetActionBar.imgSearchActionGray.setVisibility(View.VISIBLE);
        SetActionBar.txtTitleAction.setVisibility(View.GONE);
        SetActionBar.imgBackActionGray.setVisibility(View.VISIBLE);
        // When ordering is disabled, both cart icons are hidden. Otherwise the gray cart icon is
        // shown with its badge.
        if (!MySettings.enableOrder) {
            SetActionBar.imgShoppingCartActionGray.setVisibility(View.GONE);
            SetActionBar.imgShoppingCartAction.setVisibility(View.GONE);
        } else {
            SetActionBar.imgShoppingCartActionGray.setVisibility(View.VISIBLE);
            SetActionBar.SetBadgeGray();
        }
        super.onResume();
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

        // Opens the gallery screen with no extras.
        Intent intent = new Intent(G.context, GalleryImageActivity.class);
        startActivity(intent);

    }

    /**
     * Fetches the details with the stored login value sent as the application cookie and the shop
     * and device headers. All rendering goes through the cache file: a success writes it and reads
     * it back, and offline starts and failures read whatever copy exists.
     */
    private void GetProduct() {
        final Ui ui = new Ui(getWindow().getDecorView());
        // Cache file name for this product. The handler, getFromCard and GetJsonProduct all build
        // the same name from IdProduct.
        final String sdPath = "Product" + IdProduct + ".dll";
        // The stored value under INFOLOGIN/pk becomes the cookie value; an empty string is used
        // when nothing is stored.
        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);
        // A secure, root-path cookie added to a persistent store, so the request carries it along
        // with any cookies already stored.
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("storefront.example");
        newCookie.setPath("/");
        newCookie.setSecure(true);
        myCookieStore.addCookie(newCookie);
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        client.get("https://storefront.example/api/product/" + IdProduct + "/Details", new JsonHttpResponseHandler() {

            // Resolved once, when the handler is created, from the current G.DIR_FILE_JSON.
            File file = new File(G.DIR_FILE_JSON + "Product" + IdProduct + ".dll");

            @Override
            public void onStart() {
                // The order panel stays hidden until ReadJson decides, from price, stock and
                // settings, whether to show it.
                ui.lnrOrderProductSingleProduct.setVisibility(View.GONE);
                // When offline with a cached copy, render that copy right away instead of waiting
                // for the request to fail.
                if (file.exists() && !G.checkOnlineState()) {
                    getFromCard(sdPath);
                }
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ResponseJsonProduct = response;
                // Caching and re-reading happen off the callback. ReadJson runs in onPostExecute,
                // back on the UI thread.
                new GetJsonProduct().execute(response);
                super.onSuccess(statusCode, headers, response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A text failure first renders any cached copy. A response header named forbid,
                // whatever its value, then blocks the view the same way onCreate does.
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if (file.exists())
                    getFromCard(sdPath);
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        Header header = headers[i];
                        if (header.getName().equalsIgnoreCase("forbid")) {
                            forbid = false;
                            ui.txtNotPermitionSingleProduct.setVisibility(View.VISIBLE);
                            if (!G.checkStateLogin())
                                lnrLoginNotAccess.setVisibility(View.VISIBLE);
                            ui.paralaxScrollSingle.setVisibility(View.GONE);
                            ui.lnrOrderProductSingleProduct.setVisibility(View.GONE);
                        }
                    }
                }

                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // JSON-array failures only fall back to the cached copy, if one exists.
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if (file.exists())
                    getFromCard(sdPath);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // JSON-object failures only fall back to the cached copy, if one exists.
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if (file.exists())
                    getFromCard(sdPath);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Reads the named cache file, parses it as one JSON object and renders it with ReadJson. A
     * JSON parse error is printed and leaves the screen as it was.
     */
    private void getFromCard(String FileName) {
        try {
            File file = new File(G.DIR_FILE_JSON + FileName);
            String response = G.readFile(file);
            JSONObject jsonObject = new JSONObject(response);
            ReadJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one details object with keys p (product), review and brand. Order matters: product
     * must be set before formatPrice is called. The order panel is shown by a positive check first
     * and then hidden by every later check, except for Type 6.
     */
    private void ReadJson(JSONObject items) throws JSONException {
        // Cleared so the product added below is element 0, which the read-more toggle for Types 5
        // and 6, DialogAddToCard and the mall insert all read.
        G.item_single_product.clear();
        final Ui ui = new Ui(getWindow().getDecorView());
        JSONObject P = items.optJSONObject("p");
        JSONObject review = items.optJSONObject("review");
        JSONObject brand = items.optJSONObject("brand");

        String Name = P.optString("Name", "");
        String Description="";
        String MoreDescription="";
        // optString returns the text "null" for a JSON null, so the isNull check keeps these
        // fields empty in that case. For example, Description empty and MoreDescription "Cotton"
        // end as Description "Cotton" and MoreDescription "null".
        if (!P.isNull("Description"))
             Description = P.optString("Description", "");
        if (!P.isNull("MoreDescription"))
            MoreDescription = P.optString("MoreDescription", "");
        // When Description is empty, MoreDescription is promoted into it and replaced by the text
        // "null". That text is the sentinel that the checks further down treat as "no extra
        // text", which hides the read-more panel.
        if(Description.length()==0){
            Description=MoreDescription;
            MoreDescription="null";
        }
        String Serial = P.optString("Serial", "");
        String PicLink = P.optString("PicLink", "");
        int Id = P.optInt("Id", 0);
        double Rate = P.optDouble("Rate", 0);
        int Count = P.optInt("Count", 0);
        // A present but empty Specifications array counts as having no specifications.
        hasSpecification = items.has("Specifications");
        if(hasSpecification){
            if(items.getJSONArray("Specifications").length() == 0){
                hasSpecification = false;
            }
        }
        double Price = P.optDouble("Price", 0);
        double OffPrice = P.optDouble("OffPrice", 0);
        String content_review = "";

        // The review panel needs a non-null review object. Even then, a Review value of the text
        // "null", which optString also gives for a JSON null, hides it again.
        if (!items.isNull("review")) {
            btnReview.setVisibility(View.VISIBLE);
            boxReview.setVisibility(View.VISIBLE);
            content_review = review.optString("Review", "");
            if (content_review.equals("null")){
                btnReview.setVisibility(View.GONE);
                boxReview.setVisibility(View.GONE);
            }
        } else {
            btnReview.setVisibility(View.GONE);
            boxReview.setVisibility(View.GONE);
        }

        // The description box shows when either text has at least one character and is not the
        // text "null".
        if ((MoreDescription != null && MoreDescription.length() >= 1 && !MoreDescription.equals("null")) || ((Description != null && Description.length() >= 1) && !Description.equals("null")))
            descriptionBox.setVisibility(View.VISIBLE);
        else
            descriptionBox.setVisibility(View.GONE);

        // Brand text appears only when a brand object is present. name_brand otherwise keeps its
        // previous value, which starts empty.
        if (!items.isNull("brand")) {
            name_brand = brand.optString("Name", "");
            ui.txtBrandSingleProduct.setVisibility(View.VISIBLE);
            ui.txtBrandSingleProduct.setText(name_brand);
        }

        countProduct = Count;
        ItemSingleProduct singleProduct = new ItemSingleProduct();
        ItemGalleryProduct itemGalleryProduct = new ItemGalleryProduct();


        singleProduct.id = Id;
        // The U+200F right-to-left mark makes the title start in right-to-left direction. The body
        // title (txtTitleSingleProduct) uses Name without it.
        singleProduct.name = "\u200f" + Name;
        singleProduct.description = Description;
        singleProduct.more_description = MoreDescription;
        singleProduct.serial = Serial;
        singleProduct.pic_link = Urls.IMAGE + PicLink;
        singleProduct.count = Count;
        singleProduct.rate = Rate;
        singleProduct.price = Price;
        singleProduct.off_price = OffPrice;
        singleProduct.expire = Expire;
        singleProduct.review = content_review;
        // optBoolean defaults to false, so a missing MultiPrice means single pricing.
        singleProduct.multiPrice = P.optBoolean("MultiPrice");
        singleProduct.unit = Utils.optString(P, "Unit");

        sizeService.getApi();

        // A missing or unmappable Default object becomes an empty ProductCount. The button
        // highlighting and spinners then compare against its default ids.
        try {
            singleProduct.defaultAttr = MapperFactory.attrMapper().map(P.getJSONObject("Default"));
        } catch (JSONException e) {
            e.printStackTrace();
            singleProduct.defaultAttr = new ProductCount();
        } catch (Exception e) {
            e.printStackTrace();
            singleProduct.defaultAttr = new ProductCount();
        }


        product = singleProduct;
        itemGalleryProduct.pic_link = Urls.IMAGE + PicLink;
        // URL_PIC is the full image URL that the share button later looks up in the image loader's
        // disk cache.
        URL_PIC = singleProduct.pic_link;

        G.item_gallery_product.add(itemGalleryProduct);

        // Loads the rest of the gallery after the main picture added just above.
        new GetGalleryProduct(IdProduct);
        int BrandId = P.optInt("BrandId", 0);
        singleProduct.brand_id = BrandId;
        // The action bar title carries the right-to-left mark and stays hidden until scrolling
        // makes it visible.
        SetActionBar.txtTitleAction.setText(singleProduct.name);
        singleProduct.brand_name = name_brand;
        G.item_single_product.add(singleProduct);
        ui.txtTitleSingleProduct.setText(Name + "");
        ui.txtDescriptionSingleProduct.setText(Description + "");


        ui.txtSerialSingleProduct.setText(Serial + "");
        // The later checks only hide the order panel: no access, zero stock, prices hidden. The
        // one exception is Type 6 below, which shows it again whatever the checks decided.
        if (singleProduct.price >= 0)
            ui.lnrOrderProductSingleProduct.setVisibility(View.VISIBLE);

        // With stock shown, 5 units read as the stock label followed by 5. Otherwise the
        // configured available text is used, and zero or negative stock uses the not-available
        // text.
        if (Count > 0) {
            if (!SharedPanel.ReadStatusCount())
                ui.txtCountSingleProduct.setText("" + MySettings.ProductAvailableText);
            else
                ui.txtCountSingleProduct.setText(G.context.getResources().getString(R.string.stock) + Count);

        } else {
            ui.txtCountSingleProduct.setText("" + MySettings.ProductNotAvailableTex);
        }
        // The rating line shows only when the rate is positive and showRate is enabled.
        if (singleProduct.rate > 0 & MySettings.showRate) {
            ui.txtRateSingleProduct.setText(G.context.getResources().getString(R.string.rate) + singleProduct.rate);
            ui.txtRateSingleProduct.setVisibility(View.VISIBLE);
        }
        // A price of -1 is handled like forbidden access: the blocked text and login link show,
        // and both the content and the order panel are hidden.
        if (singleProduct.price == -1 || !forbid) {
            ui.txtNotPermitionSingleProduct.setVisibility(View.VISIBLE);
            lnrLoginNotAccess.setVisibility(View.VISIBLE);
            ui.paralaxScrollSingle.setVisibility(View.GONE);
            ui.lnrOrderProductSingleProduct.setVisibility(View.GONE);
        }
        if (singleProduct.count < 1)
            ui.lnrOrderProductSingleProduct.setVisibility(View.GONE);


        // For a single-price product with price 120000 and OffPrice 100000, 120000 is shown struck
        // through and 100000 as the price. Equal prices hide the struck line. A multiPrice product
        // shows its default attribute price when that is positive.
        if (singleProduct.off_price != singleProduct.price && !singleProduct.multiPrice) {
            ui.txtOffPriceSingleProduct.setVisibility(View.VISIBLE);
            ui.txtOffPriceSingleProduct.setText(formatPrice(singleProduct.price));
            ui.txtOffPriceSingleProduct.setPaintFlags(ui.txtOffPriceSingleProduct.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ui.txtPriceSingleProduct.setText(formatPrice(singleProduct.off_price));
        } else {
            ui.txtOffPriceSingleProduct.setVisibility(View.GONE);
            if (singleProduct.multiPrice && singleProduct.defaultAttr != null && singleProduct.defaultAttr.price > 0) {
                ui.txtPriceSingleProduct.setText(formatPrice(singleProduct.defaultAttr.price));
            } else
                ui.txtPriceSingleProduct.setText(formatPrice(mainPrice(singleProduct)));
        }
        // The read-more control appears only when MoreDescription holds real text, so the "null"
        // marker set above hides it.
        if (!MoreDescription.equals("null") && MoreDescription.length() > 0) {
            ui.lnrMoreDescriptionSingleProduct.setVisibility(View.VISIBLE);
        } else {
            ui.lnrMoreDescriptionSingleProduct.setVisibility(View.GONE);
        }
        if (!MySettings.showPrice) {
            ui.lnrOrderProductSingleProduct.setVisibility(View.GONE);
        }
        showTimer(ui, singleProduct);

        // Type 6 turns the order panel into a shop-entry button labelled with the shop name, shows
        // the shop name row and hides the time/brand row.
        if (Type == 6) {
            ui.lnrTimeAndBrandSingleProduct.setVisibility(View.GONE);
            imgIconLnrOrderSingleProducts.setImageResource(R.drawable.ic_login);
            ui.lnrOrderProductSingleProduct.setVisibility(View.VISIBLE);
            ui.txtPriceSingleProduct.setText("ورود به " + ShopName);
            lnrShopNameSingleProduct.setVisibility(View.VISIBLE);
            txtShopNameSingleProduct.setText("" + ShopName);
        }

        // The review text is captured from this render's product and opened as HTML content in
        // WebViewMenuActivity, not as a URL.
        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent0 = new Intent(G.context, WebViewMenuActivity.class);
                intent0.putExtra("TypeHtml", "نقد و بررسی");
                intent0.putExtra("Content", singleProduct.review);
                intent0.putExtra("StateUrl", false);
                G.currentActivity.startActivity(intent0);
            }
        });


        // Specifications and the comments frame are exclusive: one is visible and the other
        // hidden.
        if (!hasSpecification) {
            specificationBox.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            specificationBox.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats an amount in currency and appends the unit suffix of the static product. It is only
     * valid after ReadJson has assigned product.
     */
    private String formatPrice(double price) {
        return Utils.toCurrency(price) + " " + product.getUnitSuffix();
    }

    /**
     * This shows a countdown to singleProduct.expire. An empty or null expire hides the timer, and
     * also the whole time/brand row when there is no brand.
     */
    private void showTimer(final Ui ui, final ItemSingleProduct singleProduct) {
        try {
            // Any exception inside this method is swallowed, leaving the views as set up to that
            // point.
            if (singleProduct.expire != null && singleProduct.expire.length() > 0) {
                ui.lnrRemainingSingleProduct.setVisibility(View.VISIBLE);
                dateexpire = singleProduct.expire;
                // A T date-time separator becomes a space before the text is passed to
                // GetMsRemaining.
                dateexpire = dateexpire.replaceAll("T", " ");
                long ms_remaining = new GetMsRemaining(dateexpire).get();
                int hours = (int) (ms_remaining / (1000 * 60 * 60));
                int minutes = (int) ((ms_remaining / (1000 * 60)) % 60);
                int seconds = (int) (ms_remaining / 1000) % 60;
                // The timer ticks every second. A zero or negative remaining time calls onFinish
                // straight away. A timer from an earlier render is cancelled first, and the last
                // one at destroy.
                if (timer != null)
                    timer.cancel();
                // The countdown length comes from the remaining time at render; the tick interval
                // is one second.
                timer = new CountDownTimer(ms_remaining, 1000) {

                    // Each tick recomputes from the expiry text, not from millisUntilFinished. For
                    // 3725000 ms: hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5, shown as
                    // 01, 02 and 05. Hours are not wrapped, so 100 or more hours show three
                    // digits.
                    public void onTick(long millisUntilFinished) {

                        long ms_remaining = new GetMsRemaining(dateexpire).get();
                        int hours = (int) (ms_remaining / (1000 * 60 * 60));
                        int minutes = (int) ((ms_remaining / (1000 * 60)) % 60);
                        int seconds = (int) (ms_remaining / 1000) % 60;


                        String strHourse = hours + "";
                        if (hours <= 9)
                            strHourse = "0" + hours;
                        String strMinutes = minutes + "";
                        if (minutes <= 9)
                            strMinutes = "0" + minutes;
                        String strSeconds = seconds + "";
                        if (seconds <= 9)
                            strSeconds = "0" + seconds;
                        ui.txtHoursRemainingSingleProduct.setText(strHourse);
                        ui.txtMinutesRemainingSingleProduct.setText(strMinutes);
                        ui.txtSecondsRemainingSingleProduct.setText(strSeconds);
                    }

                    // At expiry the countdown hides, and the whole row hides as well when there is
                    // no brand to show.
                    public void onFinish() {
                        ui.lnrRemainingSingleProduct.setVisibility(View.GONE);
                        if (name_brand.length() <= 0) {
                            ui.lnrTimeAndBrandSingleProduct.setVisibility(View.GONE);

                        }

                    }
                }.start();
            } else {
                ui.lnrRemainingSingleProduct.setVisibility(View.GONE);
                if (name_brand.length() <= 0) {
                    ui.lnrTimeAndBrandSingleProduct.setVisibility(View.GONE);
                }
            }
        } catch (Exception r) {
        }
    }



    /**
     * Callback target handed to SizeService. The model overload stores the options in viewModel,
     * stops the progress indicator and adds one button per size, color and company. Each group's
     * panel is shown when its list is non-empty and hidden otherwise.
     */
    public class SizeHanler {
        private Ui ui;

        public SizeHanler(Ui ui) {
            this.ui = ui;
        }

        public void Handle(final ArrayList<Size> sizes, final ArrayList<Color> colors, final ArrayList<DistributionCompany> companies) {
            colorsArr = colors;
        }

        public void Handle(SizeViewModel model) {
            viewModel = model;
            CustomProgress.Stop();
            // Any non-empty group also shows lnrDetailPanel. Nothing here hides it when all groups
            // are empty.
            if (model.Sizes.size() > 0) {
                lnrMainSizeCountSingleProduct.setVisibility(View.VISIBLE);
                lnrDetailPanel.setVisibility(View.VISIBLE);
                for (Size size : model.Sizes) {
                    addButton(size);
                }
            } else {
                lnrMainSizeCountSingleProduct.setVisibility(View.GONE);
            }
            if (model.Colors.size() > 0) {
                lnrMainColorCountSingleProduct.setVisibility(View.VISIBLE);
                lnrDetailPanel.setVisibility(View.VISIBLE);
                for (Color color : model.Colors) {
                    addColorButton(color);
                }
            } else {
                lnrMainColorCountSingleProduct.setVisibility(View.GONE);
            }
            if (model.Companies.size() > 0) {
                lnrMainCompanyCountSingleProduct.setVisibility(View.VISIBLE);
                lnrDetailPanel.setVisibility(View.VISIBLE);
                for (DistributionCompany company : model.Companies) {
                    addCompanyButton(company);
                }
            } else {
                lnrMainCompanyCountSingleProduct.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a size chip to the lnrSizeSingleProduct1 flow layout. It is highlighted when its Id
     * matches the default attribute's SizeId, which requires ReadJson to have set product first. A
     * tap opens SizeValueActivity.
     */
    public void addButton(final Size size) {
        TextView myButton = new TextView(G.currentActivity);
        myButton.setText(size.Name);
        myButton.setEnabled(true);
        // Left padding of 76 pixels, right padding of 6 and vertical padding of 3, with a 9sp
        // label.
        myButton.setPadding(76, 3, 6, 3);

        myButton.setMinWidth(1);
        myButton.setMinHeight(1);
        myButton.setTextColor(G.context.getResources().getColor(R.color.white));
        myButton.setTextSize(9);
        if (size.Id == product.defaultAttr.SizeId)
            myButton.setBackgroundResource(R.drawable.custom_button_list_selected);
        else
            myButton.setBackgroundResource(R.drawable.custom_button_list_complate);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(G.context, SizeValueActivity.class);

                G.currentActivity.startActivity(intent);

            }
        });


        FlowLayout ll = G.currentActivity.findViewById(R.id.lnrSizeSingleProduct1);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 2, 2, 0);
        ll.addView(myButton, lp);
        myButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        myButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Adds a color swatch to the lnrColorSingleProduct1 flow layout. The frame is highlighted for
     * the default color. The fill comes from the hex Code, and the swatch picture loads over it. A
     * tap shows the color name in a dialog when the name is not blank.
     */
    public void addColorButton(final Color color) {
        View v = getLayoutInflater().inflate(R.layout.item_color, null);
        final ImageView imgV = v.findViewById(R.id.imgColorSpinner);
        FrameLayout parent = (FrameLayout) imgV.getParent();
        if (product.defaultAttr.ColorId == color.Id) {
            parent.setBackgroundResource(R.color.background_action_bar);
        }
        try {
            // The code has # prefixed to it. An unparsable code is printed and leaves the swatch
            // without a background color.
            imgV.setBackgroundColor(android.graphics.Color.parseColor("#" + color.Code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNullOrWhitespace(color.Name)) {
                    Dialog dialog = new Dialog(G.currentActivity);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    TextView tv = new TextView(SingleProductActivity.this);
                    tv.setText(color.Name);
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(10, 10, 10, 10);
                    dialog.setCancelable(true);
                    dialog.setContentView(tv);
                    dialog.show();
                }
            }
        });

        ImageLoader.getInstance().displayImage(Utils.BuildUrl(color.PicLink), imgV, options);

        FlowLayout ll = G.currentActivity.findViewById(R.id.lnrColorSingleProduct1);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 2, 2, 0);
        ll.addView(v, lp);
    }

    /**
     * Adds a distribution company chip, highlighted when its Id matches the default
     * DistributionId. A tap shows the company description in a dialog, but only when the
     * description is not blank.
     */
    public void addCompanyButton(final DistributionCompany company) {
        TextView myButton = new TextView(G.currentActivity);
        myButton.setText(company.Name);
        myButton.setEnabled(true);
        myButton.setPadding(76, 3, 6, 3);
        myButton.setMinWidth(1);
        myButton.setMinHeight(1);
        myButton.setTextColor(G.context.getResources().getColor(R.color.white));
        myButton.setTextSize(9);
        if (company.Id == product.defaultAttr.DistributionId)
            myButton.setBackgroundResource(R.drawable.custom_button_list_selected);
        else
            myButton.setBackgroundResource(R.drawable.custom_button_list_complate);

        FlowLayout ll = G.currentActivity.findViewById(R.id.lnrCompanySingleProduct1);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 2, 2, 0);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNullOrWhitespace(company.Description)) {
                    Dialog dialog = new Dialog(G.currentActivity);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_description);
                    TextView tv = dialog.findViewById(R.id.description);
                    tv.setText(company.Description);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });
        ll.addView(myButton, lp);
        myButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        myButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Binds the screen's views through parseUi and attaches their listeners. The fields must all
     * be bound by parseUi, because the constructor uses them straight away.
     */
    public static class Ui extends HelperUi {
        public TextView txtTitleSingleProduct;
        public TextView txtBrandSingleProduct;
        public TextView txtDescriptionSingleProduct;
        public TextView txtSerialSingleProduct;
        public TextView txtPriceSingleProduct;
        public TextView txtOffPriceSingleProduct;
        public TextView txtRateSingleProduct;
        public TextView txtCountSingleProduct;
        public TextView txtMoreDescriptionSingleProduct;
        public TextView txtHoursRemainingSingleProduct;
        public TextView txtMinutesRemainingSingleProduct;
        public TextView txtSecondsRemainingSingleProduct;
        public TextView txtNotPermitionSingleProduct;
        public TextView txtGoInformationSize;
        public LinearLayout lnrOrderProductSingleProduct;
        public LinearLayout colorLayout;
        public LinearLayout companyLayout;
        public LinearLayout sizeLayout;
        public LinearLayout lnrTimeAndBrandSingleProduct;
        public LinearLayout lnrRemainingSingleProduct;
        public LinearLayout lnrMoreDescriptionSingleProduct;
        public ParallaxScrollView paralaxScrollSingle;
        public ImageView imgLnrSelectSpinnerSize;
        public Button btnGoSpecifications;
        public Button btnCommentsSingleProduct;
        public ImageView imgShareSingleProduct;

        public Ui(View view) {
            parseUi(view);

            txtNotPermitionSingleProduct.setText("" + MySettings.ProductForbiddenText);

            txtGoInformationSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.context, SizeValueActivity.class);
                    G.currentActivity.startActivity(intent);
                }
            });

            btnGoSpecifications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.context, SpecificationsActivity.class);
                    intent.putExtra("Id", IdProduct);
                    G.currentActivity.startActivity(intent);
                }
            });

            // Toggles between the description alone and the description plus a newline and the
            // extra text. Types 1 to 4 read entry ProductPosition of their own list; Types 5 and 6
            // read element 0 of item_single_product. The label and arrow icon switch between close
            // and read more.
            lnrMoreDescriptionSingleProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strTemp;
                    switch (Type) {
                        case 1:
                            final ItemSpecialOffer items_specialoffers = G.item_specialOffer.get(ProductPosition);
                            if (!IsMoreDescription) {
                                strTemp = items_specialoffers.description + "\n" + items_specialoffers.more_description;
                                txtDescriptionSingleProduct.setText(strTemp);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.close));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_arrow_drop_up, 0, 0);
                                IsMoreDescription = true;

                            } else {
                                txtDescriptionSingleProduct.setText(items_specialoffers.description);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.read_more));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_arrow_drop_down);
                                IsMoreDescription = false;
                            }
                            break;
                        case 2:
                            ItemNewsList newslist_item = G.item_newslist.get(ProductPosition);
                            if (!IsMoreDescription) {
                                strTemp = newslist_item.description + "\n" + newslist_item.more_description;
                                txtDescriptionSingleProduct.setText(strTemp);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.close));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_arrow_drop_up, 0, 0);
                                IsMoreDescription = true;

                            } else {
                                txtDescriptionSingleProduct.setText(newslist_item.description);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.read_more));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_arrow_drop_down);
                                IsMoreDescription = false;
                            }

                            break;
                        case 3:
                            ItemBestSellersList items_bestsellerslist = G.item_best_sellersList.get(ProductPosition);
                            if (!IsMoreDescription) {
                                strTemp = items_bestsellerslist.description + "\n" + items_bestsellerslist.more_description;
                                txtDescriptionSingleProduct.setText(strTemp);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.close));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_arrow_drop_up, 0, 0);
                                IsMoreDescription = true;

                            } else {
                                txtDescriptionSingleProduct.setText(items_bestsellerslist.description);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.read_more));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_arrow_drop_down);
                                IsMoreDescription = false;
                            }
                            break;
                        case 4:
                            ItemProducts items_products = G.item_products.get(ProductPosition);
                            if (!IsMoreDescription) {
                                strTemp = items_products.description + "\n" + items_products.more_description;
                                txtDescriptionSingleProduct.setText(strTemp);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.close));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_arrow_drop_up, 0, 0);
                                IsMoreDescription = true;

                            } else {
                                txtDescriptionSingleProduct.setText(items_products.description);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.read_more));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_arrow_drop_down);
                                IsMoreDescription = false;
                            }
                            break;
                        case 5:
                            ItemSingleProduct items_product = G.item_single_product.get(0);
                            if (!IsMoreDescription) {
                                strTemp = items_product.description + "\n" + items_product.more_description;
                                txtDescriptionSingleProduct.setText(strTemp);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.close));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_arrow_drop_up, 0, 0);
                                IsMoreDescription = true;

                            } else {
                                txtDescriptionSingleProduct.setText(items_product.description);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.read_more));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_arrow_drop_down);
                                IsMoreDescription = false;
                            }
                            break;
                        case 6:
                            ItemSingleProduct items_product_shops = G.item_single_product.get(0);

                            if (!IsMoreDescription) {
                                strTemp = items_product_shops.description + "\n" + items_product_shops.more_description;
                                txtDescriptionSingleProduct.setText(strTemp);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.close));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_arrow_drop_up, 0, 0);
                                IsMoreDescription = true;

                            } else {
                                txtDescriptionSingleProduct.setText(items_product_shops.description);
                                txtMoreDescriptionSingleProduct.setText(G.context.getResources().getString(R.string.read_more));
                                txtMoreDescriptionSingleProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_arrow_drop_down);
                                IsMoreDescription = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            lnrOrderProductSingleProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 6 enters the chosen shop instead of ordering: it repoints SHOP_ID and
                    // every storage directory at that shop, creates the directories and restarts
                    // from the splash screen.
                    if (Type == 6) {
                        // switch the app to the selected shop and restart from the splash screen
                        Urls.SHOP_ID = ShopId;
                        new G();
                        // For SHOP_ID 12, the JSON cache moves to DIR_SDCARD +
                        // "/.storefront/12/.cache/dll/", with the picture and apk folders
                        // alongside it.
                        G.DIR_APP = G.DIR_SDCARD + "/.storefront/" + Urls.SHOP_ID;
                        G.DIR_FILE_JSON = G.DIR_APP + "/.cache/dll/";
                        G.DIR_PIC = G.DIR_APP + "/.pic/";
                        G.DIR_APK = G.DIR_APP + "/apk/";
                        new File(G.DIR_APP).mkdirs();
                        new File(G.DIR_FILE_JSON).mkdirs();
                        new File(G.DIR_PIC).mkdirs();
                        new File(G.DIR_APK).mkdirs();
                        Intent intent = new Intent(G.context, SplashScreenActivity.class);
                        G.currentActivity.startActivity(intent);
                    } else if (!MySettings.enableOrder) {
                        ShowMessage.show("امکان سفارش فعال نمی باشد");
                        return;
                    } else if (G.checkOnlineState()) {
                        // Cart lookup for this product with zero size, color and company ids. A
                        // product with options to choose still opens the selection dialog either
                        // way. Without options, a product already in the cart only gets a message,
                        // and otherwise a confirmation dialog opens.
                        if (CheckItemCart(new OrderProductPin(product.id, 0, 0, 0, 0, null))) {
                            if (countProduct > 0) {
                                if (viewModel.getChoose()) {
                                    DialogSelectSize(ProductPosition);
                                } else {
                                    ShowMessage.show(G.context.getResources().getString(R.string.this_product_is_available_in_the_shopping_cart));
                                }
                            } else {
                                ShowMessage.show("این محصول تمام شده است");
                            }
                        } else {
                            if (countProduct > 0) {
                                if (viewModel.getChoose()) {
                                    DialogSelectSize(ProductPosition);
                                } else {
                                    DialogAddToCard(null);
                                }
                            } else {
                                ShowMessage.show("این محصول تمام شده است");
                            }
                        }
                    } else {
                        ShowMessage.show(G.context.getResources().getString(R.string.please_connect_to_the_internet));
                    }
                }
            });

            btnCommentsSingleProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.context, UserCommentsActivity.class);
                    intent.putExtra("Id", IdProduct);
                    G.currentActivity.startActivity(intent);
                }
            });


            // Fades the action bar in as the page scrolls. At scrollY 325 the bar alpha is 255 /
            // 650 × 325 = 127, the gray icons get 128, and the title stays hidden. At 500 the
            // alpha is 196, so the title shows.
            paralaxScrollSingle.setOnScrollViewListener(new ParallaxScrollView.OnScrollViewListener() {
                @Override
                public void onScrollChanged(ParallaxScrollView v, int l, int t, int oldl, int oldt) {
                    // actionBarBackground is set on the action bar in onResume, so scrolling fades
                    // the bar in from fully transparent.
                    int Alpha = getAlphaforActionBar(v.getScrollY());
                    actionBarBackground.setAlpha(Alpha);
                    Alpha = 255 - Alpha;
                    SetActionBar.imgSearchActionGray.setAlpha(Alpha);
                    SetActionBar.imgShoppingCartActionGray.setAlpha(Alpha);
                    SetActionBar.imgBackActionGray.setAlpha(Alpha);
                    // The assignment turns Alpha back into the bar alpha, so the title fades
                    // together with the bar while the icons fade the other way.
                    SetActionBar.txtTitleAction.setAlpha(Alpha = 255 - Alpha);

                    // The title is visible only once the bar alpha exceeds 170, which takes a
                    // scroll of about 436 pixels.
                    if (Alpha > 170) {
                        SetActionBar.txtTitleAction.setVisibility(View.VISIBLE);
                    } else {
                        SetActionBar.txtTitleAction.setVisibility(View.GONE);
                    }


                }

                // Maps a scroll of 0 to 650 pixels linearly onto 0 to 255 alpha, clamped at both
                // ends.
                private int getAlphaforActionBar(int scrollY) {
                    int minDist = 0, maxDist = 650;

                    if (scrollY > maxDist) {
                        return 255;
                    } else if (scrollY < minDist) {
                        return 0;
                    } else {
                        int alpha = 0;
                        alpha = (int) (255.0 / maxDist * scrollY);
                        return alpha;
                    }
                }
            });

            // Shares the main image plus the title and a product link. It finds URL_PIC's file in
            // the disk cache and copies it to the same path with its last two characters replaced
            // by .jpg, so "abc12" becomes "abc.jpg". Any failure is printed or ignored.
            imgShareSingleProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String ImagePath = DiskCacheUtils.findInCache(URL_PIC, ImageLoader.getInstance().getDiskCache()).getAbsolutePath();
                        String strTempImage = ImagePath;
                        ImagePath = ImagePath.substring(0, ImagePath.length() - 2);
                        ImagePath = ImagePath + ".jpg";
                        File file = new File(strTempImage);
                        File file_ourput = new File(ImagePath);
                        G.copy(file, file_ourput);
                        G.shareImage(ImagePath, txtTitleSingleProduct.getText().toString() + "\n" + MySettings.domain + "/fa/product/" + IdProduct);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception r) {

                    }
                }
            });


        }


    }

    /**
     * Bottom-aligned, full-width dialog for choosing depot, color, company and size before adding
     * to the cart. It does nothing until viewModel has arrived. Selections go into static fields
     * on G, which the add button validates, copies into a pin and then resets.
     */
    public static void DialogSelectSize(final int position) {
        if (viewModel != null) {
            final Dialog dialog = new Dialog(G.currentActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_select_size);

            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);

            final MaterialSpinner spinnerSizeSingleProduct = dialog.findViewById(R.id.spinnerSizeSingleProduct);
            final MaterialSpinner spinnerColorSingleProduct = dialog.findViewById(R.id.spinnerColorSingleProduct);
            final MaterialSpinner spinnerCompanySingleProduct = dialog.findViewById(R.id.spinnerCompanySingleProduct);
            final MaterialSpinner spinnerDepotSingleProduct = dialog.findViewById(R.id.spinnerDepotSingleProduct);
            final LinearLayout lnrAddToCartDialogSelectSize = dialog.findViewById(R.id.lnrAddToCartDialogSelectSize);
            final ViewGroup lnrSelectSpinnerSize = dialog.findViewById(R.id.lnrSelectSpinnerSize);
            ImageView imgLnrSelectSpinnerSize = dialog.findViewById(R.id.imgLnrSelectSpinnerSize);
            ImageView imgLnrSelectSpinnerDepot = dialog.findViewById(R.id.imgLnrSelectSpinnerِDepot);
            LinearLayout priceLL = dialog.findViewById(R.id.priceLL);
            final TextView priceTv = dialog.findViewById(R.id.priceTv);
            // The live price row is shown only for multiPrice products, and setPrice updates it on
            // each selection.
            if (product.multiPrice) {
                priceLL.setVisibility(View.VISIBLE);
            }
            ImageView imgLnrSelectSpinnerColor = dialog.findViewById(R.id.imgLnrSelectSpinnerColor);
            String def = String.format(G.context.getResources().getString(R.string.chooseDepot), MySettings.DepotText);
            TextView txtDepot = dialog.findViewById(R.id.txtDepot);
            txtDepot.setText(def);
            ImageView imgLnrSelectSpinnerCompany = dialog.findViewById(R.id.imgLnrSelectSpinnerCompany);
            LinearLayout colorLayout = dialog.findViewById(R.id.colorLayout);
            LinearLayout companyLayout = dialog.findViewById(R.id.companyLayout);
            LinearLayout sizeLayout = dialog.findViewById(R.id.sizeLayout);
            LinearLayout depotLayout = dialog.findViewById(R.id.depotLayout);

            // Each option section is hidden when its list in viewModel is empty.
            depotLayout.setVisibility(viewModel.Depots.size() < 1 ? View.GONE : View.VISIBLE);
            colorLayout.setVisibility(viewModel.Colors.size() < 1 ? View.GONE : View.VISIBLE);
            sizeLayout.setVisibility(viewModel.Sizes.size() < 1 ? View.GONE : View.VISIBLE);
            companyLayout.setVisibility(viewModel.Companies.size() < 1 ? View.GONE : View.VISIBLE);

            imgLnrSelectSpinnerDepot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerDepotSingleProduct.performClick();
                }
            });

            imgLnrSelectSpinnerSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerSizeSingleProduct.performClick();
                }
            });

            imgLnrSelectSpinnerColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerColorSingleProduct.performClick();
                }
            });
            imgLnrSelectSpinnerCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerCompanySingleProduct.performClick();
                }
            });
            // Sizes start filled from getSizes, and a non-multiPrice product gets a prompt entry
            // at the top.
            AdapterSizeSpinner2 adapter = new AdapterSizeSpinner2(getSizes());
            spinnerSizeSingleProduct.setAdapter(adapter);
            spinnerSizeSingleProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    G.SizeId = l;
                    G.size = (Size) spinnerSizeSingleProduct.getItemAtPosition(i);
                    setPrice(priceTv);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    G.SizeId = 0;
                }
            });

            // each selection narrows the next spinner: depot -> color -> company -> size
            spinnerColorSingleProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    G.ColorId = l;
                    Log.d(TAG, "colorse: " + l);
                    G.color = (Color) spinnerColorSingleProduct.getItemAtPosition(i);
                    if (viewModel.Companies.size() > 0) {
                        // Companies are refilled through GetCompanies with the default
                        // DistributionId. Without companies, the size list is rebuilt instead.
                        AdapterCompanySpinner adapterCompany = new AdapterCompanySpinner(viewModel.GetCompanies(product.defaultAttr.DistributionId));
                        spinnerCompanySingleProduct.setAdapter(adapterCompany);
                        adapterCompany.notifyDataSetChanged();
                    } else {
                        AdapterSizeSpinner2 adapterSize = new AdapterSizeSpinner2(getSizes());
                        spinnerSizeSingleProduct.setAdapter(adapterSize);
                        adapterSize.notifyDataSetChanged();
                    }
                    setPrice(priceTv);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    G.ColorId = 0;
                    G.color = null;
                }
            });
            spinnerDepotSingleProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    G.DepotId = l;
                    Log.d(TAG, "colorse: " + l);
                    G.Depot = (Depot) spinnerDepotSingleProduct.getItemAtPosition(i);
                    if (viewModel.Colors.size() > 0) {
                        // A depot choice refills the next non-empty level: colors, then companies,
                        // then sizes.
                        AdapterColorSpinner adapterColor = new AdapterColorSpinner(viewModel.GetColors(product.defaultAttr.ColorId));
                        spinnerColorSingleProduct.setAdapter(adapterColor);
                        adapterColor.notifyDataSetChanged();
                    } else if (viewModel.Companies.size() > 0) {
                        AdapterCompanySpinner adapterCompany = new AdapterCompanySpinner(viewModel.GetCompanies(product.defaultAttr.DistributionId));
                        spinnerCompanySingleProduct.setAdapter(adapterCompany);
                        adapterCompany.notifyDataSetChanged();
                    } else {
                        AdapterSizeSpinner2 adapterSize = new AdapterSizeSpinner2(getSizes());
                        spinnerSizeSingleProduct.setAdapter(adapterSize);
                        adapterSize.notifyDataSetChanged();
                    }
                    setPrice(priceTv);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    G.DepotId = 0;
                    G.color = null;
                }
            });
            spinnerCompanySingleProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    G.CompanyId = l;
                    G.company = (DistributionCompany) spinnerCompanySingleProduct.getItemAtPosition(i);
                    setPrice(priceTv);
                    Log.d(TAG, "comapany: " + l);
                    // A company choice always rebuilds the size list.
                    AdapterSizeSpinner2 adapterSize = new AdapterSizeSpinner2(getSizes());
                    spinnerSizeSingleProduct.setAdapter(adapterSize);
                    adapterSize.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    G.CompanyId = 0;
                }
            });

            // Starting adapters: with depots, only the depot spinner is filled and its selection
            // fills the others. Without companies and sizes, colors come from GetColors();
            // otherwise the plain color list is used. The company spinner is always filled.
            if (viewModel.Depots.size() > 0) {
                spinnerDepotSingleProduct.setAdapter(new AdapterDepotSpinner(viewModel.getDepots(product.defaultAttr.DepotId)));
            } else if (viewModel.Companies.size() <= 0 && viewModel.Sizes.size() <= 0) {
                if (viewModel.Depots.size() == 0)
                spinnerColorSingleProduct.setAdapter(new AdapterColorSpinner(viewModel.GetColors()));
            } else {
                spinnerColorSingleProduct.setAdapter(new AdapterColorSpinner(viewModel.Colors));
            }
            spinnerCompanySingleProduct.setAdapter(new AdapterCompanySpinner(viewModel.GetCompanies()));
            lnrAddToCartDialogSelectSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A product that SizeViewModel.checkAdded reports as already added stops here
                    // with a message.
                    if (SizeViewModel.checkAdded(IdProduct)) {
                        ShowMessage.show("این محصول قبلا به سبد اضافه شده است.");
                        return;
                    }

                    final OrderProductPin pin = new OrderProductPin();
                    // The maximum count comes from viewModel.GetCount(). It is checked only after
                    // all selections pass, and a value below 1 refuses the add.
                    pin.MaxCount = viewModel.GetCount();
                    // A missing size, depot, company or color puts an error on its spinner and
                    // stops the add.
                    if (spinnerSizeSingleProduct.getAdapter() != null && !spinnerSizeSingleProduct.getAdapter().isEmpty() && G.SizeId == 0) {
                        spinnerSizeSingleProduct.setError("سایز خود را انتخاب نمایید.");
                    } else {
                        if (spinnerDepotSingleProduct.getAdapter() != null &&
                                !spinnerDepotSingleProduct.getAdapter().isEmpty() && G.DepotId == 0) {
                            spinnerDepotSingleProduct.setError(MySettings.DepotText + " را انتخاب نمایید.");
                        } else if (spinnerCompanySingleProduct.getAdapter() != null &&
                                !spinnerCompanySingleProduct.getAdapter().isEmpty() && G.CompanyId == 0) {
                            spinnerCompanySingleProduct.setError("شرکت توزیع  خود را انتخاب نمایید.");
                        } else if (spinnerColorSingleProduct.getAdapter() != null &&
                                !spinnerColorSingleProduct.getAdapter().isEmpty() && G.ColorId == 0) {
                            spinnerColorSingleProduct.setError("رنگ مورد نظر خود را انتخاب نمایید.");
                        } else if (pin.MaxCount < 1) {
                            ShowMessage.show("موجودی به اتمام رسیده است.");
                        } else {
                            pin.ProductId = IdProduct;
                            pin.SizeId = G.SizeId;
                            pin.ColorId = G.ColorId;
                            pin.DistributionId = G.CompanyId;
                            pin.DepotId = G.DepotId;
                            // setProduct fills the name, description, image, unit and a main
                            // price. The multiPrice price and countPerUnit set below then replace
                            // those values.
                            setProduct(pin);
                            if (G.size != null && G.SizeId != 0)
                                pin.SizeName = G.size.Name;
                            if (G.Depot != null && G.DepotId != 0)
                                pin.DepotName = G.Depot.name;
                            if (G.color != null && G.ColorId != 0) {
                                pin.ColorName = G.color.Name;
                                pin.ColorPic = G.color.PicLink;
                                pin.ColorCode = G.color.Code;

                            }
                            if (G.company != null && G.CompanyId != 0)
                                pin.CompanyName = G.company.Name;

                            pin.Count = 1;
                            if (product.multiPrice && sprice > 0) {
                                pin.Price = sprice;
                            }
                            pin.countPerUnit = product.getCountPerUnit();
                            G.Pins.add(pin);
                            // The shared selections are reset so the next dialog starts with
                            // nothing selected.
                            G.size = null;
                            G.company = null;
                            G.color = null;
                            G.Depot = null;
                            G.DepotId = 0;
                            G.SizeId = 0;
                            G.ColorId = 0;
                            G.CompanyId = 0;

                            HandleBadge();
                            SharedPanel.writePins();

                            // In mall mode the item is also recorded through MallShoppingCartIO,
                            // with quantity 1 and the shop's id and name.
                            if (MySettings.isMall) {
                                ItemSingleProduct product = G.item_single_product.get(0);
                                MallShoppingCartIO IO = new MallShoppingCartIO(G.context);
                                IO.insert(product.id, product.name, Urls.SHOP_ID, MySettings.shop_name, product.pic_link, product.price, 1);
                            }

                            Toast toast = Toast.makeText(G.context, G.context.getResources().getString(R.string.added_to_card), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            dialog.dismiss();
                        }
                    }
                }
            });
            dialog.show();
        }

    }

    /**
     * Yes/no confirmation that adds the product, without options, to the cart. A null shop builds
     * the pin from the product itself; a shop sets the pin's quantity limit and owner from that
     * shop.
     */
    public static void DialogAddToCard(final Shop shop) {

        final Dialog Dialoginfo = new Dialog(G.currentActivity);
        Dialoginfo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Dialoginfo.setContentView(R.layout.dialog_add_to_card);
        Dialoginfo.setCancelable(true);
        Window window = Dialoginfo.getWindow();
        Dialoginfo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        final LinearLayout lnrMainDialogInfo = Dialoginfo.findViewById(R.id.lnrMainDialogInfo);
        final Button btnNoDialogInfo = Dialoginfo.findViewById(R.id.btnNoDialogInfo);
        Button btnYesDialogInfo = Dialoginfo.findViewById(R.id.btnYesDialogInfo);
        new ScaleInAnimation(lnrMainDialogInfo).animate();

        btnNoDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dismiss waits 500 ms so the explode animation can play first.
                new ExplodeAnimation(lnrMainDialogInfo).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialoginfo.dismiss();
                    }
                }, 500);
            }
        });

        btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSingleProduct product = G.item_single_product.get(0);
                // The pin is added only for Types 2 to 5, and only then the badge, the mall insert
                // and the toast.
                if (Type > 1 && Type < 6) {
                    // The badge is incremented before the pin is added.
                    HandleBadge();
                    if (shop == null) {
                        AddToCart(SingleProductActivity.product);
                    } else {
                        AddToCart(SingleProductActivity.product, shop);
                    }
                    if (MySettings.isMall) {
                        MallShoppingCartIO IO = new MallShoppingCartIO(G.context);
                        IO.insert(product.id, product.name, Urls.SHOP_ID, MySettings.shop_name, product.pic_link, product.price, 1);
                    }
                    Toast toast = Toast.makeText(G.context, G.context.getResources().getString(R.string.added_to_card), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                new ExplodeAnimation(lnrMainDialogInfo).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialoginfo.dismiss();
                    }
                }, 500);
            }
        });

        Dialoginfo.show();

    }

    /**
     * Adds one to the cart badge and G.iBadge, and also increments the gray badge when it exists.
     * A hidden badge is incremented and then shown.
     */
    public static void HandleBadge() {
        if (SetActionBar.badge.isShown()) {
            SetActionBar.badge.increment(1);
            if (SetActionBar.badgeGray != null)
                SetActionBar.badgeGray.increment(1);
            G.iBadge++;
        } else {
            G.iBadge++;
            SetActionBar.badge.increment(1);
            SetActionBar.badge.show();
            if (SetActionBar.badgeGray != null) {
                SetActionBar.badgeGray.increment(1);
                SetActionBar.badgeGray.show();
            }
        }
    }

    /**
     * Sets both badges and G.iBadge to an absolute total, showing the badges when they are hidden.
     */
    public static void HandleBadge(int total) {
        if (SetActionBar.badge.isShown()) {
            SetActionBar.badge.setText(String.valueOf(total));
            if (SetActionBar.badgeGray != null)
                SetActionBar.badgeGray.setText(String.valueOf(total));
            G.iBadge = total;
        } else {
            G.iBadge = total;
            SetActionBar.badge.setText(String.valueOf(total));
            SetActionBar.badge.show();
            if (SetActionBar.badgeGray != null) {
                SetActionBar.badgeGray.setText(String.valueOf(total));
                SetActionBar.badgeGray.show();
            }
        }
    }

    /**
     * Builds a single-unit pin with zero option ids. The quantity limit is the product's stock
     * count. setProduct then overwrites the unit and countPerUnit set here, keeping countPerUnit
     * at 1 or more. The pin is appended and the pin list is saved.
     */
    public static void AddToCart(Product pr) {
        OrderProductPin pin = new OrderProductPin();
        pin.ProductId = pr.id;
        pin.Count = 1;
        pin.ColorId = 0;
        pin.SizeId = 0;
        pin.DistributionId = 0;
        pin.MaxCount = pr.count;
        pin.unit = pr.getUnit();
        pin.countPerUnit = pr.getCountPerUnit();
        setProduct(pin, pr);
        G.Pins.add(pin);
        SharedPanel.writePins();
    }
    /**
     * Shop variant: the quantity limit is the shop's quantity, setShop attaches the shop, and the
     * name and picture are copied directly. setProduct is not called, so this method does not fill
     * the description or price.
     */
    public static void AddToCart(Product pr, Shop shop){
        OrderProductPin pin = new OrderProductPin();
        pin.ProductId = pr.id;
        pin.Count = 1;
        pin.ColorId = 0;
        pin.SizeId = 0;
        pin.DistributionId = 0;
        pin.MaxCount = shop.quantity;
        pin.setShop(shop);
        pin.unit = pr.getUnit();
        pin.countPerUnit = pr.getCountPerUnit();
        pin.PicLink = pr.pic_link;
        pin.ProductName = pr.name;
        G.Pins.add(pin);
        SharedPanel.writePins();
    }

    private static void setProduct(OrderProductPin pin){
        setProduct(pin, product);
    }
    /**
     * Copies the display fields and main price from the product. A countPerUnit below 1, for
     * example 0, is stored as 1.
     */
    private static void setProduct(OrderProductPin pin, Product p){
        pin.ProductName = p.name;
        pin.Description = p.description;
        pin.Price = mainPrice(p);
        pin.PicLink = p.pic_link;
        pin.countPerUnit = p.countPerUnit;
        pin.unit = p.unit;
        if (pin.countPerUnit < 1)
            pin.countPerUnit = 1;
    }

    /**
     * The result always equals off_price: an equal pair returns price, which is the same value.
     * With price 120000 and off_price 100000 it returns 100000. A missing OffPrice parsed as 0
     * gives 0.
     */
    private static double mainPrice(Product p){
        return p.price == p.off_price? p.price: p.off_price;
    }

    /**
     * Scans G.Pins for a pin with the same product, size, color, distribution id and ownerId, and
     * stops at the first match. An empty cart returns false.
     */
    public static boolean CheckItemCart(OrderProductPin item) {

        boolean found = false;
        for (OrderProductPin pin : G.Pins) {
            if (pin.ProductId == item.ProductId
                    && pin.SizeId == item.SizeId
                    && pin.ColorId == item.ColorId
                    && pin.DistributionId == item.DistributionId &&
                    pin.ownerId.equals(item.ownerId)
                    ) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Shows viewModel.getPrice() when it is non-zero and the main price otherwise. Any exception
     * also falls back to the main price. sprice keeps the last value read.
     */
    public static void setPrice(TextView tv) {
        try {
            sprice = viewModel.getPrice();
            tv.setText(Utils.toCurrency(sprice == 0 ? mainPrice(product) : sprice));
        } catch (Exception e) {
            e.printStackTrace();
            tv.setText(Utils.toCurrency(mainPrice(product)));
        }
    }

    /**
     * Sizes come ordered around the default SizeId. For a non-multiPrice product with sizes, an
     * entry named as a prompt is inserted first, built with Size's default field values.
     */
    public static ArrayList<Size> getSizes() {
        final ArrayList<Size> sizes = viewModel.GetSizes(product.defaultAttr.SizeId);
        if (!product.multiPrice && !sizes.isEmpty()) {
            Size size = new Size();
            size.Name = "سایز خود را انتخاب نمایید.";
            sizes.add(0, size);
        }
        return sizes;
    }

    private void initFrameComments() {
        FragmentManager fragmentManager_info = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction_info = fragmentManager_info.beginTransaction();
        CommentsFragment fragment = new CommentsFragment();
        fragment.setProductId(IdProduct);

        // replace puts this product's comments fragment in the frame, in place of any fragment
        // already there.
        fragmentTransaction_info.replace(R.id.frame_comments_ProductActivity, fragment);
        fragmentTransaction_info.commit();
    }

    /**
     * Writes the stored response to the product's cache file in the background, then renders that
     * file on the UI thread. The first rendering after a successful response therefore always
     * comes from disk.
     */
    private class GetJsonProduct extends AsyncTask<JSONObject, Void, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(JSONObject... strings) {
            // The stored field is serialized, not the task's argument; both hold the same object
            // when called from onSuccess.
            G.createCacheFile(G.context, "Product" + IdProduct + ".dll", ResponseJsonProduct.toString());

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            getFromCard("Product" + IdProduct + ".dll");
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }



}
