/*
 * Displays one shop. The id from the launching intent is fetched through HoldingService, and when
 * ShopHandler receives the Shop it fills the collapsing header, slider, picture and medal, name
 * and rating, location, brands, HTML about text and a products fragment. The shop field shared by
 * these builders is set only in the handler, so every init method assumes a loaded, non-null shop.
 * Rating opens a dialog that posts the vote and updates the header from the server's reply. The
 * status bar colour follows whether the toolbar is collapsed.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Rating;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.fragment.ShopBrandsFragment;
import ir.eltevan.app.chidane.fragment.ShopLocationFragment;
import ir.eltevan.app.chidane.fragment.ShopProductsFragment;
import ir.eltevan.app.chidane.fragment.ShopSliderFragment;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.HoldingService;
import ir.eltevan.app.chidane.service.ProductService;

import java.util.ArrayList;

import www.shixon.com.R;

public class ShopActivity extends BaseAppCompactActivity {

    private static final String TAG = "ShopActivity";
    HoldingService service;
    ProductService productService;
    ShopHandler shopHandler;
    /**
     * Null until ShopHandler delivers a model, and null again after onDestroy. The share click and
     * the offset listener read it later.
     */
    Shop shop;
    TextView txt_rate;
    RatingBar ratebar;
    TextView toolbarTitle;
    private int resColor;
    /**
     * The user's own vote: seeded from the loaded shop and replaced after a successful rating. It
     * presets the stars each time the dialog opens.
     */
    private double myVote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // the fragments are built anew with their values; restored ones would have none
        setContentView(R.layout.activity_shop);
        G.currentActivity = this;
        service = ServiceFactory.getHolding();
        productService = ServiceFactory.getProduct();
        shopHandler = new ShopHandler();
        // The status bar starts translucent over the expanded header. The offset listener swaps it
        // for the primary dark colour once the header collapses.
        resColor = getResources().getColor(R.color.translate_black_70);
        setStatusBarColor(resColor);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the extra is absent, in which case shop 0 is requested.
        int shopId = bundle.getInt("ShopId");

        loadShop(shopId);
    }

    private void loadShop(int shopId) {
        // The loading view is dismissed by ShopHandler on both success and error.
        showLoading(true);
        service.getShop(shopId, shopHandler);
    }

    private void setStatusBarColor(int resColor) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(resColor);
        }
    }

    private void initToolbar() {
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        final AppBarLayout appbar = findViewById(R.id.appbar);
        final ImageView imgShare = findViewById(R.id.img_shar);
        ImageView img_back = findViewById(R.id.img_back);
        toolbarTitle = findViewById(R.id.txt_title);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the header is expanded and grows negative as it
                // collapses, so height plus offset is the visible height. Example: with height 600
                // and minimum 112 the threshold is 224. An offset of -400 leaves 200, which counts
                // as collapsed (title shown, dark bar). An offset of -300 leaves 300, which counts
                // as expanded.
                if (collapsingToolbarLayout.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                    resColor = G.context.getResources().getColor(R.color.primary_dark);
                    setStatusBarColor(resColor);
                    // shop is null once onDestroy has run, so the title is only set while a model
                    // is held.
                    if (shop != null)
                        toolbarTitle.setText(shop.name);

                } else {
                    toolbarTitle.setVisibility(View.INVISIBLE);
                    resColor = G.context.getResources().getColor(R.color.translate_black_70);
                    setStatusBarColor(resColor);
                    if (shop != null)
                        toolbarTitle.setText(shop.name);
                }
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, shop.name);
                    // The link is built from the domain and the shop's numeric id. Any exception
                    // while building the intent or starting the chooser is ignored.
                    String productLink = "http://" + MySettings.domain + "/fa/shop/" + shop.intId;
                    String shareBody = productLink;
                    i.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(i, getString(R.string.sharepicker)));
                } catch (Exception e) {
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initFrameSlider() {
        ArrayList<String> slides = new ArrayList<>();
        // The slider gets a single slide, the shop's backsplash image.
        slides.add(shop.backSplash);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ShopSliderFragment sliderFragment = new ShopSliderFragment();
        sliderFragment.setSlides(slides);
        fragmentTransaction.replace(R.id.fragment_slider_ShopActivity, sliderFragment);
        // commitAllowingStateLoss lets this run when the response arrives after the activity has
        // saved its state, where commit would throw an IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initImageAndMedal() {
        ImageView img_shopPic = findViewById(R.id.img_shopPic);
        ImageView img_medal = findViewById(R.id.img_medal);

        Utils.setImage(shop.pic, img_shopPic);
        Utils.setImage(shop.medal, img_medal);
    }

    private void initInfo() {
        TextView txt_title = findViewById(R.id.txt_name);
        TextView txt_description = findViewById(R.id.txt_description);
        txt_rate = findViewById(R.id.txt_rate);
        ratebar = findViewById(R.id.ratbar);
        // Copied so the rating dialog opens at the user's previous vote.
        myVote = shop.myVote;

        txt_title.setText(shop.name);
        // toolbarTitle is assigned in initToolbar, so that method must run before this one.
        toolbarTitle.setText(shop.name);
        LinearLayout llRate = findViewById(R.id.lnr_rate);
        txt_description.setText(shop.description);
        txt_rate.setText(shop.voters + " رای ");
        ratebar.setRating((float) shop.rate);

        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are asked to sign in instead of getting the rating dialog.
                if (!MySettings.isAuthenticated) {
                    askToSign(ShopActivity.this);
                } else {
                    showRating();
                }
            }
        });
    }

    private void initFrameLocation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ShopLocationFragment shopLocationFragment = new ShopLocationFragment();
        shopLocationFragment.setShop(shop);
        fragmentTransaction.replace(R.id.fragment_location_ShopActivity, shopLocationFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initFrameBrands() {
        FrameLayout frameLayout = findViewById(R.id.fragment_brands_ShopActivity);
        // An empty brand list hides the container entirely. shop.brands must not be null here.
        if (shop.brands.size() == 0) {
            frameLayout.setVisibility(View.GONE);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ShopBrandsFragment shopBrandsFragment = new ShopBrandsFragment();
            shopBrandsFragment.setBrands(shop.brands);
            fragmentTransaction.replace(R.id.fragment_brands_ShopActivity, shopBrandsFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void initMoreDescription() {
        LinearLayout aboutLL = findViewById(R.id.aboutLL);
        WebView webView_moreDescription = findViewById(R.id.webView_moreDescription);
        // Hidden first, then shown only when aboutUs has non-blank text. That text is rendered as
        // HTML with JavaScript enabled and no base URL.
        aboutLL.setVisibility(View.GONE);
        if (!Utils.isNullOrWhitespace(shop.aboutUs)) {
            aboutLL.setVisibility(View.VISIBLE);
            webView_moreDescription.getSettings().setJavaScriptEnabled(true);
            webView_moreDescription.loadDataWithBaseURL(null, shop.aboutUs, "text/html", "utf-8", null);
        }
    }

    private void initFrameProducts(int shopId) {
        NestedScrollView scroll = findViewById(R.id.scroll);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ShopProductsFragment fragment = new ShopProductsFragment();
        // The fragment receives the outer NestedScrollView along with the shop's id and name.
        fragment.setScroll(scroll);
        fragment.setShopId(shopId);
        fragment.setShopName(shop.name);
        fragmentTransaction.replace(R.id.fragment_products_ShopActivity, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showRating() {

        final Dialog dialog = new Dialog(this);
        // requestFeature must be called before setContentView, otherwise the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.star_bar);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The transparent background and wrap-content size leave only the star_bar content
        // visible, centred on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        final RatingBar ratbar = dialog.findViewById(R.id.ratbar);
        Button btnSave = dialog.findViewById(R.id.btnSave);
        LinearLayout ratbarLL = dialog.findViewById(R.id.ratbarLL);
        ScaleInAnimation scaleInAnimation = new ScaleInAnimation(ratbarLL);
        scaleInAnimation.animate();
        ratbar.setEnabled(true);
        // ratbar belongs to the dialog, while ratebar is the activity's summary bar that is
        // updated after saving.
        ratbar.setRating((float) myVote);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stars are disabled while the request is in flight and re-enabled in both
                // callbacks, so the value sent cannot change mid-request.
                ratbar.setEnabled(false);
                service.rate(shop.intId, ratbar.getRating(), new ApiHandler<Rating>() {
                    @Override
                    public void handle(Rating model) {

                        ratbar.setEnabled(true);

                        // The header shows the server's totals for voters and stars, while myVote
                        // keeps the user's own pick for the next time the dialog opens.
                        txt_rate.setText(model.voters + " رای ");
                        ratebar.setRating((float) model.stars);
                        myVote = ratbar.getRating();
                        ShowMessage.show(getString(R.string.rateT));
                        dialog.dismiss();
                    }

                    @Override
                    public void handleError(int statusCode) {
                        ratbar.setEnabled(true);
                        ShowMessage.show(getString(R.string.error_get));
                    }
                });
            }
        });
        dialog.show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the handler and the loaded shop. The gc() call only requests a collection.
        shopHandler = null;
        shop = null;
        Runtime.getRuntime().gc();
    }


    /**
     * Receives the asynchronous getShop result and dismisses the loading view on both paths before
     * anything else.
     */
    class ShopHandler extends ApiHandler<Shop> {

        @Override
        public void handle(Shop model) {
            shop = model;
            dismissLoading();
            // A null model leaves the screen without content. initFrameProducts gets the loaded
            // shop's own id rather than the one read from the intent.
            if (shop != null) {

                initToolbar();
                initFrameSlider();
                initImageAndMedal();
                initInfo();
                initFrameLocation();
                initFrameBrands();
                initMoreDescription();
                initFrameProducts(shop.intId);
            }
        }

        @Override
        public void handleError(int statusCode) {
            dismissLoading();
        }
    }
}
