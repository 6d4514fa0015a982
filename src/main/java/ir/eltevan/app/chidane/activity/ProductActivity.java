/*
 * Shows one product's page. onCreate reads the product and shop ids from the launching intent and
 * asks the product service for details. The success handler stores them in detail and builds the
 * toolbar, the fragments and the description card. On error only the toolbar is built, over a
 * placeholder detail. The favourite star works through a second handler that keeps detail.liked in
 * step with the server, and the cart badge reads its count from G. Both handlers are dropped in
 * onStop and rebuilt in onRestart.
 */
package ir.eltevan.app.chidane.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import ir.eltevan.app.chidane.Models.ProductDetail;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.fragment.CommentsFragment;
import ir.eltevan.app.chidane.fragment.ProductInfoFragment;
import ir.eltevan.app.chidane.fragment.ProductSliderFragment;
import ir.eltevan.app.chidane.fragment.SellersFragment;
import ir.eltevan.app.chidane.fragment.SpecificationsFragment;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ProductService;

import www.shixon.com.R;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

public class ProductActivity extends BaseAppCompactActivity {
    /**
     * Receives the product details. Set to null in onStop and recreated in onRestart.
     */
    ApiHandler<ProductDetail> handler;
    /**
     * Receives the new favourite state after each star tap.
     */
    ApiHandler<Boolean> favHandler;
    /**
     * Read from the int extra "IdProduct". It stays 0 when the intent carries no extras.
     */
    private long productId;
    ProductService service;
    /**
     * Null until the product request answers. It is replaced by a placeholder if initToolbar runs
     * first.
     */
    ProductDetail detail;
    int shopId;
    BadgeView badge;
    private boolean isFav;
    ImageView img_shoppingcart;
    ImageView img_fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // the fragments are built anew with their values; restored ones would have none
        setContentView(R.layout.activity_product);
        G.currentActivity = this;
        service = ServiceFactory.getProduct();
        // Must run before getInfo, which passes handler to the service; otherwise the request
        // would get a null handler.
        setHandler();
        getInfo();
        setStatusBarColor();
        // Both callbacks of handler call dismissLoading, so the indicator closes on success and on
        // error.
        showLoading(false);
    }

    private void setHandler(){
        handler = new ApiHandler<ProductDetail>() {
            @Override
            public void handle(ProductDetail model) {
                dismissLoading();
                // Stored before loadUi because every init method it calls reads detail.
                detail = model;
                loadUi();
            }

            @Override
            public void handleError(int statusCode) {
                ShowMessage.show(getString(R.string.error_get));
                dismissLoading();
                // Only the toolbar is built on failure. With detail still null, initToolbar fills
                // in a "???" placeholder so back and share still work.
                initToolbar();
            }
        };

        favHandler = new ApiHandler<Boolean>() {
            @Override
            public void handle(Boolean model) {
                // model is the favourite state sent back by the server. Saving it in detail.liked
                // makes the next tap send the new state.
                img_fav.setImageResource(model?R.drawable.ic_star_black_24dp:R.drawable.ic_star_border_black_24dp);
                detail.liked = model;
                img_fav.setEnabled(true);
            }

            @Override
            public void handleError(int statusCode) {
                // Re-enables the star so the user can retry. The icon and detail.liked keep their
                // old state.
                img_fav.setEnabled(true);
            }
        };
    }

    private void loadUi(){
        // Must come first: it creates the badge that the BadgeCalc passed to SellersFragment later
        // writes to.
        initToolbar();
        initFrameSliderProduct();
        initFrameProductInfo();
        initFrameSellers();
        initMoreDescription();
        initFrameSpecifications();
        initFrameComments();
    }

    //Get Information
    private void getInfo(){
        Bundle b = getIntent().getExtras();
        // Without extras no request is sent and productId stays 0.
        if (b != null){
            // getInt is widened into the long field.
            productId = b.getInt("IdProduct");
            shopId = b.getInt("ShopId");
            service.getProduct(productId, handler);
        }
    }

    //Change Color Status Bar
    private void setStatusBarColor(){
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme
        // colour.
        if (android.os.Build.VERSION.SDK_INT  >= LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));

        }
    }

    private void initToolbar(){
        // The placeholder lets the lines below read detail.product.name and detail.liked, which
        // defaults to false, without a null check.
        if (detail == null){
            detail = new ProductDetail();
            detail.product = new ItemProducts();
            detail.product.name = "???";
        }
        img_shoppingcart = findViewById(R.id.img_shoppingcart);
        ImageView img_shar = findViewById(R.id.img_shar);
        img_fav = findViewById(R.id.img_fav);
        final TextView txt_title = findViewById(R.id.txt_name);
        ImageView img_back = findViewById(R.id.img_back);

        txt_title.setText(detail.product.name);

        img_shoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(IntentFactory.GoShopping());
                // The product page closes once the cart screen is opened.
                finish();
            }
        });

        img_shar.setOnClickListener(new ShareLinkCallback());
        img_fav.setImageResource(detail.liked?R.drawable.ic_star_black_24dp:R.drawable.ic_star_border_black_24dp);
        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unauthenticated taps open the sign-in prompt and send no request.
                if (!MySettings.isAuthenticated){
                    askToSign(ProductActivity.this);
                }else {
                    // Disabled until favHandler answers, so one tap sends one request.
                    img_fav.setEnabled(false);
                    // Sends the current liked state. The server's reply decides the new icon.
                    service.favorite(productId, detail.liked, favHandler);
                }
            }
        });

        // Selecting the title lets a marquee-ellipsized TextView scroll.
        txt_title.setSelected(true);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Needs img_shoppingcart, found above, as the badge's anchor.
        SetBadgeGray();

    }

    /**
     * Handed to SellersFragment so it can refresh the cart badge. increment re-reads G.iBadge and
     * shows it, which requires badge to exist already from SetBadgeGray.
     */
    public class BadgeCalc {
        public void increment() {
            G.initBadge();
            badge.setText(String.valueOf(G.iBadge));
            badge.show();
        }
    }

    /**
     * Builds a fresh badge on the cart icon from G.iBadge. For example, iBadge 3 with no login and
     * loginRequired set gives the text "3" but a hidden badge.
     */
    public void SetBadgeGray() {
        badge = new BadgeView(this, img_shoppingcart);
        badge.setMaxHeight(38);
        badge.setMaxWidth(38);
        badge.setTextSize(12);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(G.context.getResources().getColor(R.color.white));
        badge.setBackgroundResource(R.drawable.circle_gray);
        G.initBadge();
        if (G.iBadge >= 1) {
            badge.setText(G.iBadge + "");
            if(!MySettings.isAuthenticated && MySettings.loginRequired)
                badge.hide();
            else
                badge.show();
        } else {
            // A count below 1 hides the badge and resets G.iBadge to 0, so a negative count is
            // shown as "0".
            badge.setVisibility(View.GONE);
            badge.hide();
            badge.setText("0");
            G.iBadge = 0;
        }
        Log.d("Badge", "SetBadgeGray: OK");
    }
    /**
     * Restyles the existing badge with the other colours and needs SetBadgeGray to have run first.
     */
    private void setBadge() {
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(G.context.getResources().getColor(R.color.background_action_bar));
        badge.setBackgroundResource(R.drawable.circle);
        G.initBadge();
        if (G.iBadge >= 1) {
            badge.setText(G.iBadge + "");
            badge.show();
        } else {
            badge.hide();
            badge.setText("0");
            G.iBadge = 0;
        }
    }

    //Product Slider Show Product
    private void initFrameSliderProduct(){
        FragmentManager fragmentManager_products = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction_products = fragmentManager_products.beginTransaction();

        ProductSliderFragment fragment = new ProductSliderFragment();
        fragment.setProductId(productId);
        fragment.setProduct(detail.product);
        fragment.setPic(detail.product.pic_link);

        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction_products.replace(R.id.frame_slider_ProductActivity, fragment);
        // commit schedules the transaction on the main thread rather than running it at once.
        fragmentTransaction_products.commit();
    }

    //Product Show Info
    private void initFrameProductInfo(){
        FragmentManager fragmentManager_info = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction_info = fragmentManager_info.beginTransaction();

        ProductInfoFragment fragment = new ProductInfoFragment();
        fragment.setProduct(detail);

        fragmentTransaction_info.replace(R.id.frame_info_ProductActivity, fragment);
        fragmentTransaction_info.commit();
    }

    //Product Show Sellers
    private void initFrameSellers(){
        FragmentManager fragmentManager_info = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction_info = fragmentManager_info.beginTransaction();

        SellersFragment fragment = new SellersFragment();
        fragment.setProductId(productId);
        fragment.setProduct(detail.product);
        fragment.setPrice(detail.product.price);
        // Gives the fragment a way to update the cart badge when it adds an item.
        fragment.setCalcBadge(new BadgeCalc());
        fragment.setShopId(shopId);

        fragmentTransaction_info.replace(R.id.frame_sellers_ProductActivity, fragment);
        fragmentTransaction_info.commit();
    }

    //More Description
    private void initMoreDescription(){
        final CardView descCont = findViewById(R.id.card_moreDescription);
        final TextView txt_moreDescription = findViewById(R.id.txt_moreDescription);
        RelativeLayout relative_more = findViewById(R.id.relative_more);
        TextView txt_more = findViewById(R.id.txt_more);
        String firstLine = "";
        // The extra lines appear only when a unit holds more than one piece. For example, 6 per
        // unit at price 1000 gives a count line and a unit price of toCurrency(6000).
        if(detail.product.getCountPerUnit()>1) {
            String one =  String.format("تعداد %d عدد در هر %s", detail.product.getCountPerUnit(),detail.product.getUnit()) + System.lineSeparator();
            firstLine = one + "قیمت هر " +   detail.product.getUnit() + " " + Utils.toCurrency(detail.product.price*detail.product.getCountPerUnit())+ System.lineSeparator();
        }
        // The extra lines, the description and the more-description are joined with single spaces.
        final String text = String.format("%s %s %s", firstLine, detail.product.description, detail.product.more_description);
        if(text.length() > 0){
            descCont.setVisibility(View.VISIBLE);
        }

        txt_moreDescription.setText(text);
        // The expand control is hidden when the text fits in eight lines.
        if (txt_moreDescription.getLineCount() <= 8) {
            relative_more.setVisibility(View.GONE);
        }

        // The tag holds the expanded state: false means collapsed to eight lines.
        relative_more.setTag(false);
        relative_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean)view.getTag()) {
                    // The character count is used as a maxLines value large enough for every line
                    // of the text, animated over 500 ms.
                    ObjectAnimator animation = ObjectAnimator.ofInt(txt_moreDescription, "maxLines", text.length());
                    animation.setDuration(500).start();
                    view.setTag(true);
                    txt_more.setText("بستن");
                }
                else
                {
                    ObjectAnimator animation = ObjectAnimator.ofInt(txt_moreDescription, "maxLines", 8);
                    // Collapsing is immediate, with a duration of 0.
                    animation.setDuration(0).start();
                    view.setTag(false);
                    txt_more.setText("ادامه مطلب");
                }
            }
        });
    }

    //Product Show Specifications
    private void initFrameSpecifications(){
        FragmentManager fragmentManager_info = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction_info = fragmentManager_info.beginTransaction();

        SpecificationsFragment fragment = new SpecificationsFragment();
        fragment.setProductId(productId);

        fragmentTransaction_info.replace(R.id.frame_specifications_ProductActivity, fragment);
        fragmentTransaction_info.commit();
    }

    //Product Comments
    private void initFrameComments(){
        FragmentManager fragmentManager_info = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction_info = fragmentManager_info.beginTransaction();

        CommentsFragment fragment = new CommentsFragment();
        fragment.setProductId(productId);

        fragmentTransaction_info.replace(R.id.frame_comments_ProductActivity, fragment);
        fragmentTransaction_info.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onRestart runs before a stopped activity comes back to the foreground and rebuilds both
        // handlers there.
        handler = null;
        favHandler = null;
        // This only asks the VM to collect; it may ignore the request.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item navigates back
        switch (id) {
            default:
                // The navigation is done here, and the superclass result is returned.
                onBackPressed();
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shares the product name as the subject and the product URL as the text through a chooser.
     * Any exception is swallowed, so a failed share does nothing.
     */
    class ShareLinkCallback implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try{
                Intent i=new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT,detail.product.name);
                i.putExtra(android.content.Intent.EXTRA_TEXT, Utils.createProductUrl(productId));
                startActivity(Intent.createChooser(i,getString(R.string.sharepicker)));
            }
            catch(Exception ex)
            {

            }
        }
    }
}
