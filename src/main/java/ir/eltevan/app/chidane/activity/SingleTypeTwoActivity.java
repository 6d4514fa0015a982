/*
 * Shows one product's detail screen: it downloads the product JSON for the id passed in the
 * intent, writes the raw response to a cache file in the background, parses it into an Item,
 * builds the specification rows as views, and fills the header, description, rating and review.
 * All of this runs as a fixed chain inside the first request's success callback: getSpecification
 * calls setContent, which calls getImages, which calls getRelatedItems, whose own request fills
 * the related-products grid. State is shared through static fields such as IdProduct and
 * IsFavorite, and through G.currentActivity and G.item_gallery_product. The expand toggles, the
 * read-more text swap, favorite, rating, share and back actions are click listeners registered in
 * onCreate.
 */
package ir.eltevan.app.chidane.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import ir.eltevan.app.chidane.adapter.relatedAdapter;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.customFunction;
import ir.eltevan.app.chidane.custom.rateBoxLayout;
import ir.eltevan.app.chidane.getjson.GetGalleryProductTypeTwo;
import ir.eltevan.app.chidane.getjson.SetRate;
import ir.eltevan.app.chidane.helper.Item;
import ir.eltevan.app.chidane.library.Favorite;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemGalleryProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class SingleTypeTwoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the slider outlives this instance and is reachable without a reference to the
     * activity; it is bound in onCreate and its auto cycle is stopped in getImages when only the
     * main picture is available.
     */
    public static SliderLayout sliderSingleProductActivity;
    /**
     * Raw product response, stored before GetJsonProduct runs, because the background task writes
     * this field rather than its argument.
     */
    public JSONObject ResponseJsonProduct;
    public static String URL_PIC;
    public static PagerIndicator indicatorSingleProductActivity;
    /**
     * Product id read from the intent extra "IdProduct"; it is used in the detail URL, the
     * favorite and rate calls, the share link and the cache file name.
     */
    public static int IdProduct;
    public static boolean hasSpecification = false;
    /**
     * Favorite state taken from the response's "Liked" flag; setContent and the like button choose
     * the heart icon from it.
     */
    public static boolean IsFavorite = false;
    private Context context;
    private ImageButton like, submitRateBox, closeRateBox, rate;

    private TextView
            code, title, headerTitle, description, readMore, moreDescription;
    private ImageView
            back, specificationIcon, commonProductIcon
            , reviewIcon, readMoreIcon;

    private WebView
            review;
    private RatingBar
            rating, headerRating;

    private LinearLayout
            specification;

    private RecyclerView
            relatedProducts;

    /**
     * Each flag mirrors whether its section is open and is flipped after every toggle, so the next
     * click does the opposite; expand belongs to the read-more text swap.
     */
    private boolean isSpecificationExpand = false, isCommonProductExpand = false
            , isReviewBoxExpand = false, expand = false;

    private LinearLayout
            specificationBTN, commonProductBTN, readMoreBTN, reviewExpandBTN;

    private customFunction customFunction;
    private relatedAdapter relatedAdapter;
    /**
     * Backing list handed to relatedAdapter; getRelatedItems appends to it and then notifies the
     * adapter, so the list object itself must stay the same instance.
     */
    private ArrayList<Item> relatedItems;
    @Nullable
    private Item item;

    private rateBoxLayout rateBoxLayout;
    private SharedPreferences sharedPreferences;

    private ExpandableLinearLayout
            specificationExpandLayout, commonProductExpandLayout, reviewExpandLayout;

    /**
     * Duration in milliseconds of the maxLines animation used by read-more.
     */
    private long expandSPEED = 150;

    /**
     * Line counts measured after layout by updateLineCnt and the read-more animation; minLineCnt
     * belongs to description, highLineCnt to moreDescription.
     */
    private int highLineCnt, minLineCnt;

    private RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_single_type_two);
        // Set here and again in onResume, so G.currentActivity always points at whichever screen
        // is in front.
        G.currentActivity = this;

        // Throws if the intent carries no extras; a missing key yields 0.
        IdProduct = getIntent().getExtras().getInt("IdProduct");
        context = getApplicationContext();
        customFunction = new customFunction();
        sharedPreferences = getSharedPreferences("CUSTOMER_INFO", Context.MODE_PRIVATE);


        ProgressBar progressBar = findViewById(R.id.progressBar);
        loading = findViewById(R.id.loading_bar);
        // Tints the loading spinner white by multiplying its drawable's colors.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        readMoreBTN = findViewById(R.id.readMoreBTN);
        rateBoxLayout = (ir.eltevan.app.chidane.custom.rateBoxLayout) findViewById(R.id.rateBox);
        readMore = findViewById(R.id.readMore);
        headerTitle = findViewById(R.id.header_title);
        review = findViewById(R.id.review);
        relatedProducts = findViewById(R.id.relatedproducts);

        title = findViewById(R.id.title);
        code = findViewById(R.id.code);
        description = findViewById(R.id.description);
        moreDescription = findViewById(R.id.more_description);
        headerRating = findViewById(R.id.ratingBar);
        rating = findViewById(R.id.rating);

        back = findViewById(R.id.back);
        specification = findViewById(R.id.specification);
        specificationExpandLayout = findViewById(R.id.expandableSpecific);
        commonProductExpandLayout = findViewById(R.id.expandableRelated);
        reviewExpandLayout = findViewById(R.id.reviewExpandable);
        ImageButton share = findViewById(R.id.share);
        like = findViewById(R.id.like);
        rate = findViewById(R.id.rate);
        closeRateBox = findViewById(R.id.closeRateBox);
        submitRateBox = findViewById(R.id.submitRateBox);
        sliderSingleProductActivity = findViewById(R.id.sliderItem);
        // Makes the slider two thirds of the screen width minus 36 pixels; for example, a 1080 px
        // wide screen gives 1080 / 1.5 - 36 = 684 px.
        sliderSingleProductActivity.getLayoutParams().height = (int) (customFunction.getScreenWidth(this) / 1.5f) - 36;
        sliderSingleProductActivity.requestLayout();
        specificationIcon = findViewById(R.id.specificationIcon);
        specificationBTN = findViewById(R.id.specificationBTN);
        indicatorSingleProductActivity = findViewById(R.id.indicatorSingleProductActivity);
        commonProductIcon = findViewById(R.id.relatedIcon);

        readMoreIcon = findViewById(R.id.readMoreIcon);
        reviewIcon = findViewById(R.id.reviewIcon);
        commonProductBTN = findViewById(R.id.relatedExpand);
        reviewExpandBTN = findViewById(R.id.reviewExpand);
        specificationBTN.setOnClickListener(this);
        commonProductBTN.setOnClickListener(this);
        reviewExpandBTN.setOnClickListener(this);

        // The rate button toggles the rating box: it hides the box when visible and shows it
        // otherwise.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateBoxLayout.getVisibility() == View.VISIBLE) {
                    rateBoxLayout.hide();
                } else {
                    rateBoxLayout.show();
                }

            }
        });
        closeRateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateBoxLayout.hide();
            }
        });
        // Detail request; the shopid and device headers are sent with this request and with the
        // related-products request.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        client.get("https://gallery.example/api/product/" + IdProduct + "/Details", new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The loading overlay stays visible until setContent or the related-products
                // callback hides it.
                loading.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, @NonNull JSONObject response) {
                // Must be assigned before GetJsonProduct starts, because its background step reads
                // this field.
                ResponseJsonProduct = response;

                new GetJsonProduct().execute(response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // Any missing key or wrongly typed value below throws a JSONException; the
                    // catch only logs it, so the rest of the parsing, getSpecification and
                    // therefore setContent are skipped and the loading overlay stays on screen.
                    JSONObject p = response.getJSONObject("p");
                    item = new Item();
                    item.setName(p.getString("Name"));
                    item.setSerial(p.getString("Serial"));

                    item.setPicLink(Urls.IMAGE + p.getString("PicLink"));


                    // A JSON null description becomes an empty string, and the full description is
                    // the short one followed by MoreDescription.
                    item.setDescription(p.isNull("Description") ? "" : p.getString("Description"));
                    item.setMoreDescription(item.getDescription() + (p.isNull("MoreDescription") ? "" : p.getString("MoreDescription")));
                    item.setCategoryID(p.getInt("CategoryId"));
                    // getString returns the text "null" for a JSON null, so this branch runs when
                    // Description is absent in value; for example, Description null and
                    // MoreDescription "X" give description "X" and more description "X".
                    if (p.getString("Description") == null || p.getString("Description").equals("null")) {
                        item.setDescription(item.getMoreDescription());
                    }
                    item.setUnit(p.getString("Unit"));
                    // OffPrice and Price are only set when not JSON null, leaving the Item's
                    // defaults otherwise, while Discount below is read unconditionally.
                    if (!p.getString("OffPrice").equals("null")) {
                        item.setOffPrice(p.getLong("OffPrice"));
                    }

                    item.setDiscount(p.getLong("Discount"));
                    if (!p.getString("Price").equals("null")) {
                        item.setPrice(p.getLong("Price"));
                    }
                    item.setCategoryID(p.getInt("CategoryId"));
                    IsFavorite = p.getBoolean("Liked");
                    item.setSerial(p.getString("Serial"));
                    item.setCount(p.getInt("Count"));
                    item.setRate(p.getInt("Rate"));
                    item.setLikes(response.getInt("likes"));
                    item.setPoint(p.getInt("Stars"));
                    item.setHasReview(p.getBoolean("HasReview"));
                    item.setSizing(p.getBoolean("Sizing"));
                    // A JSON null review hides the review toggle and stores a fixed placeholder
                    // text; otherwise the HTML in review.Review is used.
                    if (response.getString("review") == null || response.getString("review").equals("null")) {
                        reviewExpandBTN.setVisibility(View.GONE);
                        item.setReview("توضیحات ندارد");
                    } else {
                        JSONObject review = response.getJSONObject("review");
                        item.setReview(review.getString("Review"));
                    }

                    // Continues the loading chain: building the specification rows ends by calling
                    // setContent with this item.
                    getSpecification(item, response.getJSONArray("Specifications"));

                } catch (JSONException error) {
                    Log.d("a", " " + error.toString());
                }

            }


        });

        // Swaps description between the short and full text, rotates the arrow 180 degrees and
        // changes the button label; the two branches are exact opposites, keyed on expand.
        readMoreBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!expand) {
                    readMore.setText("بستن");
                    createRotateAnimator(readMoreIcon, 0, 180).start();
                    if (item != null) {
                        description.setText(item.getMoreDescription());
                    }
                    expand = true;

                } else {
                    if (item != null) {
                        description.setText(item.getDescription());
                    }
                    createRotateAnimator(readMoreIcon, 180, 0).start();
                    readMore.setText("ادامه مطلب");
                    expand = false;
                }
                // Posting waits until the new text has been laid out, so getLineCount reflects it;
                // maxLines is then animated to that count over expandSPEED ms.
                description.post(new Runnable() {
                    @Override
                    public void run() {
                        minLineCnt = description.getLineCount();
                        ObjectAnimator animation = ObjectAnimator.ofInt(description, "maxLines", minLineCnt);
                        animation.setDuration(expandSPEED).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // A hardware layer is used only while the animation runs and is
                                // dropped on end or cancel.
                                description.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                description.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        description.setLayerType(View.LAYER_TYPE_NONE, null);
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                description.setLayerType(View.LAYER_TYPE_NONE, null);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animation.start();
                    }
                });
            }
        });

        AppBarLayout mAppBarLayout = findViewById(R.id.toolbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers whether the collapsed-header state was shown, so hideOption runs only once
            // per transition back.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is measured once, on the first callback.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when the bar is fully open and minus the scroll range when
                // fully collapsed; with a range of 400, an offset of -400 gives 0 and shows the
                // header title, while -399 hides it again if it was shown.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    showOption();
                } else if (isShow) {
                    isShow = false;

                    hideOption();
                }

            }
        });


//        Favorite liked

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires both a network connection and a logged-in state; otherwise a message is
                // shown and nothing else happens.
                boolean StateLogin = SharedPanel.ReadStateLogin();
                if (G.checkOnlineState()) {
                    if (StateLogin) {

                        new CustomProgress(SingleTypeTwoActivity.this);
                        // The current IsFavorite decides the call: a favorite is removed and the
                        // plain heart shown, otherwise it is added and the red heart shown.
                        if (IsFavorite) {
                            Favorite.RemoveFavorite(IdProduct, "TYPE2");

                            like.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
                        } else {
                            Favorite.addToFavorite(IdProduct, "TYPE2");

                            like.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
                        }
                    } else {
                        ShowMessage.show(G.context.getResources().getString(R.string.please_login_to_your_account));
                    }
                } else {

                    ShowMessage.show(G.context.getResources().getString(R.string.please_connect_to_the_internet));
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Locates the product picture in the image loader's disk cache; if it is not
                    // cached, or item is still null, a NullPointerException results and the second
                    // catch ends the action silently.
                    String path = DiskCacheUtils.findInCache(item.getPicLink(), ImageLoader.getInstance().getDiskCache()).getAbsolutePath();

                    // Drops the last two characters of the cached file name before adding the
                    // extension; for example, ".../img12" becomes ".../img.jpg".
                    String stringWithoutNumber = path.substring(0, path.length() - 2);

                    // copy the cached image under a .jpg name so it can be shared
                    String newString = stringWithoutNumber + ".jpg";
                    File source = new File(path);
                    File destination = new File(newString);
                    G.copy(source, destination);
                    // The shared text is the product title, a newline, and a product link built
                    // from MySettings.domain and IdProduct.
                    G.shareImage(newString, title.getText().toString() + "\n" +
                            MySettings.domain + "/fa/product/" + IdProduct);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        });


        // Related products are laid out three per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        relatedProducts.setLayoutManager(gridLayoutManager);
        relatedProducts.setItemAnimator(new DefaultItemAnimator());

        // The adapter is attached with an empty list before any data arrives; getRelatedItems
        // fills it later.
        relatedItems = new ArrayList<>();
        relatedAdapter = new relatedAdapter(context, relatedItems);
        relatedProducts.setAdapter(relatedAdapter);
        relatedProducts.setNestedScrollingEnabled(true);

        submitRateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same online and login checks as the like button.
                boolean StateLogin = SharedPanel.ReadStateLogin();
                if (G.checkOnlineState()) {
                    if (StateLogin) {

                        new CustomProgress();
                        // The rating bar's float value is truncated to an int, so 3.5 stars is
                        // sent as 3.
                        new SetRate(IdProduct, (int) rating.getRating());
                        rateBoxLayout.hide();
                        // The progress indicator is stopped straight after the SetRate object is
                        // created, without waiting for any result.
                        CustomProgress.Stop();
                    } else {
                        ShowMessage.show(G.context.getResources().getString(R.string.please_login_to_your_account));
                    }
                } else {

                    ShowMessage.show(G.context.getResources().getString(R.string.please_connect_to_the_internet));
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Collapsed-toolbar look: white back arrow and visible header title.
     */
    private void showOption() {
        back.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_back_white_right));

        headerTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Expanded-toolbar look: gray back arrow, and the header title kept invisible so it still
     * takes up space.
     */
    private void hideOption() {
        back.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_back_right_gray));

        headerTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Fixes each text view's maxLines to its laid-out line count; posting defers the measuring
     * until after layout, when getLineCount is valid.
     */
    private void updateLineCnt() {
        description.post(new Runnable() {
            @Override
            public void run() {

                minLineCnt = description.getLineCount();
                description.setMaxLines(minLineCnt);
            }
        });

        moreDescription.post(new Runnable() {
            @Override
            public void run() {
                highLineCnt = moreDescription.getLineCount();
                moreDescription.setMaxLines(highLineCnt);
            }
        });

    }

    /**
     * Fills the views from the parsed item, then measures line counts and starts loading the
     * images and related products.
     */
    private void setContent(Item item) {
        title.setText(item.getName());
        code.setText(item.getSerial());
        headerTitle.setText(item.getName());
        description.setText(item.getDescription());
        moreDescription.setText(item.getMoreDescription());
        headerRating.setRating(item.getPoint());
        // The review is loaded as HTML with no base URL, so it cannot resolve relative links.
        review.loadDataWithBaseURL(null, item.getReview(), "text/html", "UTF-8", null);

        if (IsFavorite) {
            like.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
        } else {
            like.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
        }
        updateLineCnt();


        getImages(IdProduct, item.getCategoryID());
        // Hides the loading overlay here, and getRelatedItems hides it again when its request
        // succeeds.
        loading.setVisibility(View.GONE);
    }

    /**
     * For each specification group, adds a bold title and a 5 px divider, then one row per value
     * with a 1 px divider between rows; for example, a group with three values gives title, thick
     * line, row, thin line, row, thin line, row.
     */
    private void getSpecification(Item productItem, JSONArray items) {

        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject p = items.getJSONObject(i);
                // This local Item holds only the group key and picture for logging; the rows are
                // built from childItem.
                Item item = new Item();
                item.setKey(p.getString("key"));
                item.setPicLink(p.getString("PicLink"));
                JSONArray jArray = p.getJSONArray("vals");
                createTitle(specification, context, p.getString("key"));
                createLine(specification, context, 5);

                Log.i("getKey", item.getKey());
                for (int ii = 0; ii < jArray.length(); ii++) {

                    JSONObject Obj = jArray.getJSONObject(ii);
                    Item childItem = new Item();

                    childItem.setName(Obj.getString("Name"));
                    childItem.setPicLink(Obj.getString("PicLink"));
                    childItem.setId(Obj.getInt("Id"));
                    childItem.setDescription(Obj.getString("Value"));
                    if (ii > 0) {
                        createLine(specification, context, 1);
                    }
                    createChild(specification, context, childItem);

                }

            }
        } catch (JSONException e) {
            // A parsing error stops building further groups but still runs the steps below,
            // including setContent.
            Log.e("exceptoion", e.toString());
        }
        // An empty array hides the specification toggle; the section is still laid out and
        // expanded below.
        if (items.length() == 0) {
            specificationBTN.setVisibility(View.GONE);

        }

        // The section starts open with the arrow rotated, and the flag is flipped to match, so the
        // first click collapses it.
        specificationExpandLayout.initLayout();
        createRotateAnimator(specificationIcon, 0, 180).start();
        specificationExpandLayout.expand();
        isSpecificationExpand = !isSpecificationExpand;

        setContent(productItem);


    }

    /**
     * Clears the shared gallery list, then lets GetGalleryProductTypeTwo fill it for this id; if
     * the list is still empty right after the constructor returns, the product's main picture
     * becomes the only slide and auto cycling is stopped.
     */
    private void getImages(int id, int category) {
        G.item_gallery_product.clear();
        new GetGalleryProductTypeTwo(id);
        if (G.item_gallery_product.size() == 0) {
            ItemGalleryProduct itemGalleryProduct = new ItemGalleryProduct();
            // Uses the activity's item field, not a parameter, for the fallback slide.
            itemGalleryProduct.id = item.getId();
            itemGalleryProduct.pic_link = item.getPicLink();
            G.item_gallery_product.add(itemGalleryProduct);
            sliderSingleProductActivity.stopAutoCycle();
        }

        // The related-products request starts regardless of how the gallery turned out.
        getRelatedItems(id, category);
    }

    /**
     * Requests related products for the category, passing the current product id as the pid query
     * parameter.
     */
    private void getRelatedItems(int idProduct, int categoryID) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(idProduct));
        RequestParams requestParams = new RequestParams(params);
        Log.e("LINK", String.format(Locale.US, "https://gallery.example/api/category/%d/relatedproducts", categoryID));
        client.get(String.format(Locale.US, "https://gallery.example/api/category/%d/relatedproducts", categoryID), requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, @NonNull JSONArray response) {

                // Each object is parsed on its own, so one malformed entry is skipped and logged
                // while the rest are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject p = response.getJSONObject(i);
                        Item item = new Item();
                        item.setName(p.getString("Name"));
                        item.setSerial(p.getString("Serial"));

                        item.setId(p.getInt("Id"));
                        item.setPicLink(p.getString("PicLink"));


                        item.setDescription(p.getString("Description"));
                        // Unlike the detail parsing, JSON nulls are not filtered here, so a null
                        // field is stored as the text "null".
                        item.setMoreDescription(item.getDescription() + p.getString("MoreDescription"));
                        relatedItems.add(item);


                    } catch (JSONException error) {
                        Log.d("a", " " + error.toString());
                    }

                }

                // Notifies the adapter only after the whole batch, then re-initialises the
                // expandable section so it measures the filled grid.
                relatedAdapter.notifyDataSetChanged();
                commonProductExpandLayout.initLayout();
                loading.setVisibility(View.GONE);
            }

        });


    }

    /**
     * Builds an unstarted 300 ms rotation animator from one angle to another, using the
     * expandable-layout library's interpolator chosen by the value passed; callers start it
     * themselves.
     */
    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;

    }

    /**
     * Shared handler for the three section toggles: each rotates its arrow and collapses or
     * expands its layout according to its flag, then flips the flag.
     */
    @Override
    public void onClick(@NonNull View view) {

        switch (view.getId()) {

            case R.id.specificationBTN:
                if (isSpecificationExpand) {

                    createRotateAnimator(specificationIcon, 180, 0).start();
                    specificationExpandLayout.move();
                } else {
                    createRotateAnimator(specificationIcon, 0, 180).start();
                    specificationExpandLayout.expand();
                }
                isSpecificationExpand = !isSpecificationExpand;
                break;
            case R.id.relatedExpand:
                if (isCommonProductExpand) {

                    createRotateAnimator(commonProductIcon, 180, 0).start();
                    commonProductExpandLayout.move();
                } else {
                    createRotateAnimator(commonProductIcon, 0, 180).start();
                    commonProductExpandLayout.expand();

                }
                isCommonProductExpand = !isCommonProductExpand;
                break;

            case R.id.reviewExpand:
                // The review layout is re-initialised on every click, before it is expanded or
                // collapsed.
                reviewExpandLayout.initLayout();
                if (isReviewBoxExpand) {
                    createRotateAnimator(reviewIcon, 180, 0).start();
                    reviewExpandLayout.move();
                } else {
                    createRotateAnimator(reviewIcon, 0, 180).start();
                    reviewExpandLayout.expand();
                }
                isReviewBoxExpand = !isReviewBoxExpand;
                break;


        }
    }

    /**
     * Appends one specification row: the name in 16 sp aligned to the right and the value in 14 sp
     * aligned to the left of the same RelativeLayout, wrapped in a vertical LinearLayout with 5 px
     * margins and padding.
     */
    public void createChild(LinearLayout myLinearLayout, Context context, Item child) {
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lin = new LinearLayout(context);

        linLayoutParam.setMargins(5, 5, 5, 5);
        lin.setLayoutParams(linLayoutParam);
        lin.setPadding(5, 5, 5, 5);
        lin.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The RelativeLayout reuses the outer LinearLayout params, so it also gets full width and
        // 5 px margins.
        relativeLayout.setLayoutParams(linLayoutParam);
        RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // name on the right, value on the left
        TextView label = new TextView(context);
        label.setTypeface(G.typeface);
        label.setText(child.getName());
        relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        label.setLayoutParams(relativeParam);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        relativeLayout.addView(label);

        TextView text = new TextView(context);
        text.setTypeface(G.typeface);
        text.setText(child.getDescription());
        relativeParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        text.setLayoutParams(relativeParam1);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        relativeLayout.addView(text);

        lin.addView(relativeLayout);
        myLinearLayout.addView(lin);

    }

    /**
     * Appends a full-width divider whose height is given in pixels, in the buyads color at half
     * opacity.
     */
    public void createLine(LinearLayout myLinearLayout, Context context, int height) {

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        View line = new View(context);

        linLayoutParam.setMargins(5, 5, 5, 5);
        line.setLayoutParams(linLayoutParam);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.buyads));
        line.setAlpha(.5f);
        myLinearLayout.addView(line);

    }

    /**
     * Appends a bold 18 sp right-aligned group title with a 50 px top margin that separates it
     * from the previous group.
     */
    public void createTitle(LinearLayout myLinearLayout, Context context, String title) {
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);

        linLayoutParam.setMargins(5, 50, 5, 5);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(linLayoutParam);

        TextView label = new TextView(context);
        label.setTypeface(G.typeface, Typeface.BOLD);
        label.setText(title);
        relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        label.setLayoutParams(relativeParam);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        relativeLayout.addView(label);

        myLinearLayout.addView(relativeLayout);

    }

    /**
     * Reads the named file from G.DIR_FILE_JSON and parses it as a JSON object; a parse error is
     * printed and the method returns.
     */
    private void getFromCard(String productFile) {

        try {
            File readFile = new File(G.DIR_FILE_JSON + productFile);
            String response = G.readFile(readFile);
            JSONObject cacheJson = new JSONObject(response);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the product response to the cache file off the main thread, then reads it back on the
     * main thread in onPostExecute.
     */
    private class GetJsonProduct extends AsyncTask<JSONObject, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(JSONObject... arg0) {

            // The file name is built from the product id, for example "Product42.dll" for id 42,
            // and the contents come from the ResponseJsonProduct field.
            G.createCacheFile(G.context, "Product" + IdProduct + ".dll", ResponseJsonProduct.toString());

            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the write and reads back the same file name.
            getFromCard("Product" + IdProduct + ".dll");

        }
    }
}
