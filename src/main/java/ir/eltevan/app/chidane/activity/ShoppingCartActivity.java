/*
 * Shows the shopping cart, either the general basket or one for a single shop, asks the server to
 * price it, and lets the user apply or remove a discount code before checkout. onCreate reads the
 * shop extras and order settings, then go() binds the views, wires the buttons and calls
 * initialiseCard and initialiseItems. initialiseCard fills InfoBuy.OrderParams from the pins, and
 * getReview posts those same params with a discount code. It then drops pins the server reports as
 * deleted and fills in the totals and the discount state. Views, flags and totals are static
 * fields so the static methods and the server callbacks can reach them, and they keep their values
 * between activity instances.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.OrderSettings;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.adapter.AdapterShoppingCart;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.HoldingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class ShoppingCartActivity extends BaseAppCompactActivity {

    /**
     * Bound in go(); the static review and item methods write to these, so they must not run
     * before go() has assigned them.
     */
    public static LinearLayout lnrBuyShoppingCart, lnrDiscountShoppingCart, lnrTotalPriceShoppingCart, lnrOffPriceShoppingCart,
            lnrFinalPriceShoppingCart, llPoint;

    public static TextView txtTotalPriceShoppingCart, txtOffPriceShoppingCart, txtFinalPriceShoppingCart, txtEmptyShoppingCart, tvPoint;

    public static EditText edtDiscountActivityShoppingCart;

    public static Button btnDiscountActivityShoppingCart;

    public static ExpandableHeightListView lstShoppingCart;

    /**
     * True once a review returns a positive DiscountCode amount; it switches the discount button
     * from submitting a code to removing it.
     */
    public static boolean flag_discount = false;

    public static boolean flag_discount_auto = false;

    /**
     * Total from the latest successful review; startCheckout compares it with the minimum order
     * amount.
     */
    public static double totalPrice;

    public static boolean DissCountIsAuto = false;

    public static boolean DissCountIsWithCode = false;

    public static boolean clickDisscountCode = false;

    /**
     * Number of pins, refreshed in go() and initialiseItems; both button handlers treat zero as an
     * empty cart.
     */
    public static int count;
    /**
     * File name appended to G.DIR_FILE_JSON; that file is deleted in go() whenever the device is
     * online.
     */
    String SdPath = "ShoppingCart.dll";
    private ArrayList<OrderProductPin> pins;

    public static boolean IsAmountAuto, IsAmountCode;
    static String idProductsUrl = "";
    public static RequestParams ProductParams = new RequestParams();


    /**
     * Both are read from the intent extras; an empty shopId selects G.Pins over G.PinsShop, and
     * shopId is also passed to the shop header of each review request.
     */
    public static Shop shop;
    public static String shopId;
    private HoldingService service;
    /**
     * Starts from MySettings values and, in holding mode, is replaced by the server's settings; it
     * controls the discount panel and is handed to the checkout screen.
     */
    private static OrderSettings settings;

    @Override
    protected void onResume() {
        // Registered as the current activity so dialogs, progress and started activities elsewhere
        // use this screen.
        G.currentActivity = this;

        ActionBar actionBar = getSupportActionBar();
        // Only in holding mode is the title taken from shop, which onCreate must have set from the
        // extras.
        if (MySettings.isHolding)
            setTitle(shop.name);

        new SetActionBar(this, actionBar, null);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The discount flags are static and outlive this activity, so they are reset here; the
        // next cart opens with no code applied.
        flag_discount = false;
        flag_discount_auto = false;
        DissCountIsAuto = false;
        DissCountIsWithCode = false;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For SDK versions above Gingerbread, the main thread's StrictMode policy is set to permit
        // all operations.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setContentView(R.layout.activity_shopping_cart);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Clears the discount validity and amounts kept in InfoBuy before any review runs for this
        // cart.
        InfoBuy.isValidDisCountAuto = false;
        InfoBuy.isValidDisCountCode = false;
        InfoBuy.Discount_PRICE_CODE = 0;
        InfoBuy.Discount_PRICE_AUTO = 0;
        // If the extras are missing the exception is ignored, and the static shop and shopId keep
        // whatever values a previous cart left.
        try {
            shop = getIntent().getExtras().getParcelable("shop");
            shopId = getIntent().getExtras().getString("shopId");
        } catch (Exception e) {
        }


        service = ServiceFactory.getHolding();
        // Default settings come from MySettings; holding mode overrides them with the server's
        // copy below.
        settings = new OrderSettings(MySettings.HidePostalCode, MySettings.ShowSelectProvince, MySettings.isShowDiscount);

        // Outside holding mode the cart is built at once. In holding mode go() runs only after the
        // order settings arrive; on error a message is shown and the views are never bound.
        if (!MySettings.isHolding)
            go();
        else {
            showLoading(true);
            service.getOrderSetting(shopId, new ApiHandler<OrderSettings>() {
                @Override
                public void handle(OrderSettings model) {
                    dismissLoading();
                    settings = model;
                    go();
                }

                @Override
                public void handleError(int statusCode) {
                    dismissLoading();
                    ShowMessage.show("خطا");
                }
            });
        }


    }

    /**
     * Chooses the pin list by shopId and binds every view to the static fields. It wires the
     * discount and buy buttons, deletes the cached cart file when online, then builds the request
     * params before showing the items.
     */
    private void go() {
        /*گرفتن سبد خرید از حافظه*/
        if (Utils.isNullOrWhitespace(shopId))
            pins = G.Pins;
        else
            pins = G.PinsShop;

        txtTotalPriceShoppingCart = findViewById(R.id.txtTotalPriceShoppingCart);
        tvPoint = findViewById(R.id.txtPoint);
        llPoint = findViewById(R.id.llPoint);
        if (!MySettings.ShowPoint)
            llPoint.setVisibility(View.GONE);
        txtOffPriceShoppingCart = findViewById(R.id.txtOffPriceShoppingCart);
        txtFinalPriceShoppingCart = findViewById(R.id.txtFinalPriceShoppingCart);
        txtEmptyShoppingCart = findViewById(R.id.txtEmptyShoppingCart);
        edtDiscountActivityShoppingCart = findViewById(R.id.edtDiscountActivityShoppingCart);

        lstShoppingCart = findViewById(R.id.lstShoppingCart);

        lnrBuyShoppingCart = findViewById(R.id.lnrBuyShoppingCart);
        lnrDiscountShoppingCart = findViewById(R.id.lnrDiscountShoppingCart);
        lnrTotalPriceShoppingCart = findViewById(R.id.lnrTotalPriceShoppingCart);
        lnrOffPriceShoppingCart = findViewById(R.id.lnrOffPriceShoppingCart);
        lnrFinalPriceShoppingCart = findViewById(R.id.lnrFinalPriceShoppingCart);

        btnDiscountActivityShoppingCart = findViewById(R.id.btnDiscountActivityShoppingCart);

        lstShoppingCart.setExpanded(true);

        // One button serves both actions. With no code applied it submits the typed code; once
        // flag_discount is set it removes the code. Both paths need a connection, a non-empty cart
        // and non-empty text. The field is disabled while a code is applied but keeps its text, so
        // removal still passes the text check.
        btnDiscountActivityShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.checkOnlineState()) {
                    /*اگر تعداد محصولات بیشتر از صفر بود کد تخفیف را بررسی میکنیم*/
                    if (count > 0) {
                        /*اگر تخیف توسط کاربر وارد شده باشد*/
                        if (edtDiscountActivityShoppingCart.getText().length() > 0) {
                            /*اگر فلگ تخفیف فالس بود*/
                            if (!flag_discount) {
                                new CustomProgress(G.currentActivity);
                                // Marks this review as user-triggered so getReview shows a valid
                                // or invalid message; getReview clears the mark on success.
                                clickDisscountCode = true;
                                /*کد تخفیف کاربر رو می گیریم و در سبد خرید می ندازیم */
                                String number = G.convertToEnglishDigits(edtDiscountActivityShoppingCart.getText().toString());
                                // getReview reuses InfoBuy.OrderParams, so the pins sent are those
                                // from the last initialiseCard call.
                                getReview(number, pins);
                                InfoBuy.DISCOUNT_CODE = "" + number;
                            }

                            /*اگر فالگ تخیف سبد خرید ترو بود*/
                            else {
                                /*ارسال یک استرینگ خالی به متد گرفتن فاکتور برای حذف کد تخفیف*/
                                getReview("", pins);
                                /*قراردادن کد تخفیف بر ابر با خالی*/
                                InfoBuy.DISCOUNT_CODE = "";
                                /*پاک کردن کد تخفیفی که کاربر وارد کرده*/
                                edtDiscountActivityShoppingCart.setText("");
                                /*تغییر مقدار فلگ تخفیف به فالس*/
                                flag_discount = false;
                            }

                        } else
                            ShowMessage.show("لطفا یک کد تخفیف وارد کنید");
                    } else
                        ShowMessage.show("سبد خرید خالی میباشد");
                } else {
                    // Shown centred for a long duration when G.checkOnlineState reports no
                    // connection.
                    Toast DisplayToast = Toast.makeText(G.context, "لطفا به اینترنت وصل شوید", Toast.LENGTH_LONG);
                    DisplayToast.setGravity(Gravity.CENTER, 0, 0);
                    DisplayToast.show();
                }
            }
        });

        // With a stored login cookie the user goes straight to checkout; without one the question
        // dialog offers register, login or, unless in shopping-center mode, continuing without
        // logging in.
        lnrBuyShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*اگر محصولی در سبد خرید وجود داشت*/
                if (count > 0) {
                    /*گرفتن کوکی که در هنگام لاگین در حافظه ذخیره شده بود*/
                    G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
                    /*اگر طول کوکی بزرگ تر از صفر بود کاربر لاگین شده است در نتیجه نباید سوعال بپرسیم*/
                    if (G.cookie.length() > 0) {
                        // Params are rebuilt so pins removed by the last review are not sent. The
                        // new params no longer hold Payment.DiscountCode; the code remains only in
                        // InfoBuy.DISCOUNT_CODE.
                        initialiseCard(pins);
                        startCheckout();
                    }
                    /*اگر طول کوکی صفر بود باید به کاربر سوال بپرسیم که لاگین میکند یا خیر*/
                    else
                        dialogQuestion();

                } else
                    ShowMessage.show("سبد خرید خالی است!");
            }
        });


        count = pins.size();
        G.currentActivity = this;
        // Started here and paired with the CustomProgress.Stop calls in getReview's callbacks.
        new CustomProgress(this);
/*در صورتی که آنلاین باشیم فایل شاپینگ کارت را حذف میکنم */
        if (G.checkOnlineState()) {
            File file = new File(G.DIR_FILE_JSON + SdPath);
            if (file.exists())
                file.delete();
        }
        // Order matters: initialiseItems calls getReview, which posts InfoBuy.OrderParams, so
        // initialiseCard must fill those params first.
        initialiseCard(pins);
        initialiseItems(pins);


    }


    /*در این متد برسی میکنم که محصولی در سبد هست یا خیر اگر نباشد قسمت خالی بودن سبداخرید رو نمایش میدم وقتی هست همه فرم به صورت نرمال هست را نمایش میدم*/
    public static void initialiseItems(ArrayList<OrderProductPin> pins) {
        // For a non-empty cart it shows the buy and total rows and shows the discount row only
        // when settings.showDiscount is set. It then re-reviews with whatever text is in the
        // discount field. An empty cart hides those rows and shows the empty message, with no
        // server call.
        count = pins.size();
        if (count > 0) {
            if (settings.showDiscount)
                lnrDiscountShoppingCart.setVisibility(View.VISIBLE);
            else
                lnrDiscountShoppingCart.setVisibility(View.GONE);
            lnrBuyShoppingCart.setVisibility(View.VISIBLE);
            lnrTotalPriceShoppingCart.setVisibility(View.VISIBLE);
            txtEmptyShoppingCart.setVisibility(View.GONE);
            getReview(edtDiscountActivityShoppingCart.getText().toString(), pins);
        } else {
            lnrDiscountShoppingCart.setVisibility(View.GONE);
            lnrBuyShoppingCart.setVisibility(View.GONE);
            lnrTotalPriceShoppingCart.setVisibility(View.GONE);
            txtEmptyShoppingCart.setVisibility(View.VISIBLE);
        }
    }

    /*متد گرفتن فاکتور*/
    public static void getReview(String discountCode, ArrayList<OrderProductPin> pins) {
        // A new client is made for each review. The discount code is written into the shared
        // InfoBuy.OrderParams, so it stays there for later requests until initialiseCard replaces
        // the params. The remove branch sends an empty code.
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        Utils.SetShopHeader(client, shopId);
        InfoBuy.OrderParams.put("Payment.DiscountCode", discountCode);
        client.post("https://shop-api.example/order/review", InfoBuy.OrderParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CustomProgress.Stop();
                // Each deleted entry is matched against every pin on product, size, color and
                // distribution ids; a missing id reads as 0, which matches pins stored with 0.
                JSONArray dels = response.optJSONArray("Deleted");
                for (int i = 0; i < dels.length(); i++) {
                    JSONObject del = dels.optJSONObject(i);
                    int productid = del.optInt("ProductId", 0);
                    int colorId = del.optInt("ColorId", 0);
                    int companyId = del.optInt("DistributionId", 0);
                    int sizeId = del.optInt("SizeId", 0);
                    for (int j = 0; j < pins.size(); j++) {
                        OrderProductPin pin = pins.get(j);
                        if (pin.ProductId == productid && pin.SizeId == sizeId && pin.ColorId == colorId && pin.DistributionId == companyId) {
                            // The index is stepped back after removal so the next pin is not
                            // skipped. With pins [A,B,C] and B removed at j=1, j becomes 0, the
                            // loop moves it to 1, and C, now at 1, is checked. The pins are
                            // written out after each removal.
                            pins.remove(j--);
                            SharedPanel.writePins();
                        }
                    }
                }
                // A new adapter is built on every review so the list shows the pins left after
                // removal.
                lstShoppingCart.setAdapter(new AdapterShoppingCart(pins));
                // TotalPoint defaults to 0 when absent; the other amounts use optDouble without a
                // default, which gives NaN for a missing key.
                totalPrice = response.optDouble("TotalPrice");
                response.optDouble("TotalPayment");
                double discountCodePrice = response.optDouble("DiscountCode");
                double autoDiscount = response.optDouble("AutoDiscount");
                double tempPoint = response.optDouble("TotalPoint", 0);
                tvPoint.setText(String.valueOf(tempPoint));

                /*اگر تخفیفات خودکار یا کد تخفیف وارد شده باشد*/
                if (discountCodePrice > 0 || autoDiscount > 0) {
                    // Both discounts are added and taken off the total. Example: total 1000, code
                    // 100, auto 50 gives an off price of 150 and a final price of 850.
                    double PriceOff = discountCodePrice + autoDiscount;
                    double FinalPrice = totalPrice - PriceOff;
                    //قراردادن مبلغ تخفیف
                    txtOffPriceShoppingCart.setVisibility(View.VISIBLE);
                    txtOffPriceShoppingCart.setText(G.setNumberDecimal(PriceOff) + " " + Utils.currencyUnit());
                    /*قرار دادن قیمت نهایی*/
                    txtFinalPriceShoppingCart.setText(G.setNumberDecimal(FinalPrice) + " " + Utils.currencyUnit());

                    lnrFinalPriceShoppingCart.setVisibility(View.VISIBLE);
                    lnrOffPriceShoppingCart.setVisibility(View.VISIBLE);

                }
                /*اگر تخفیفات خودکار یا کد تخفیف وارد شده نباشد*/
                else
                    /*اگر مجموع تخفیفات صفر باشد قسمت تخفیف را نمایش نده*/
                    if (discountCodePrice + autoDiscount == 0) {
                        lnrOffPriceShoppingCart.setVisibility(View.GONE);
                        lnrFinalPriceShoppingCart.setVisibility(View.GONE);
                    }


                // flag_discount is only ever set true here; the remove branch and onDestroy are
                // the only places that clear it.
                if (discountCodePrice > 0)
                    flag_discount = true;

                // Reviews run by initialiseItems stay silent; only a discount-button review
                // reports whether the code was accepted, based on whether the server returned a
                // positive code amount.
                if (clickDisscountCode) {
                    if (discountCodePrice == 0) {
                        InfoBuy.isValidDisCountCode = false;
                        ShowMessage.show("کد تخفیف معتبر نیست");
                    } else {
                        InfoBuy.isValidDisCountCode = true;
                        ShowMessage.show("تخفیف اعمال شد");

                    }
                }

                /*نمایش مبلغ کل*/
                txtTotalPriceShoppingCart.setText(G.setNumberDecimal(totalPrice) + " " + Utils.currencyUnit());

                /*در این جا بر اساس فلگ کد تخفیف، متن دکمه (حذف یا بررسی) را تنظیم میکنیم*/
                if (flag_discount) {
                    btnDiscountActivityShoppingCart.setText("حذف");
                    edtDiscountActivityShoppingCart.setEnabled(false);
                } else {
                    edtDiscountActivityShoppingCart.setEnabled(true);
                    btnDiscountActivityShoppingCart.setText("بررسی");
                }
                clickDisscountCode = false;
                CustomProgress.Stop();
            }

            // Array responses and the JSON failure variants only stop the progress; only the
            // string failure also shows a connection error message.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                CustomProgress.Stop();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CustomProgress.Stop();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CustomProgress.Stop();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ShowMessage.show("مشکل در ارتباط با سرور");
                CustomProgress.Stop();
            }

            // Retries are ignored, so nothing is shown while the client retries.
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Built on G.currentActivity with no title, a transparent background and wrap-content size,
     * centred. It is cancelable and animates in with ScaleInAnimation.
     */
    private void dialogQuestion() {
        final Dialog dialog = new Dialog(G.currentActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_question_account);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        final LinearLayout lnr_main_dialog_question = dialog.findViewById(R.id.lnr_main_dialog_question);
        Button btnGoLoginDialogQuestion = dialog.findViewById(R.id.btnGoLoginDialogQuestion);
        Button btnGoShoppingInformationDialogQuestion = dialog.findViewById(R.id.btnGoShoppingInformationDialogQuestion);
        Button btnRegisterDialogQuestion = dialog.findViewById(R.id.btnRegisterDialogQuestion);
        Button callBtn = dialog.findViewById(R.id.callBtn);

        // In shopping-center mode the continue-without-login option is replaced by a call button,
        // which closes the dialog and shows RequestCallFragment created with 1.
        if (MySettings.isShoppingCenter) {
            btnGoShoppingInformationDialogQuestion.setVisibility(View.GONE);
            callBtn.setVisibility(View.VISIBLE);
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    FragmentManager fm = getSupportFragmentManager();
                    RequestCallFragment callDialog = RequestCallFragment.newInstance(1);
                    callDialog.show(fm, "dialog");
                }
            });
        }

        new ScaleInAnimation(lnr_main_dialog_question).animate();

        btnRegisterDialogQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplodeAnimation(lnr_main_dialog_question).animate();
                // The 500 ms delay lets the explode animation play before the next activity
                // starts; the dialog is dismissed after starting it.
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(G.context, RegisterActivity.class);
                        G.currentActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        btnGoLoginDialogQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(G.context, LoginActivity.class);
                        G.currentActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        btnGoShoppingInformationDialogQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Continuing without login takes the same path as a logged-in user:
                        // rebuild the params, then check the minimum total.
                        initialiseCard(pins);
                        startCheckout();
                    }
                }, 500);
            }
        });

        dialog.show();

    }

    /**
     * Uses totalPrice from the latest review. Example: with a minimum of 50000 and a total of
     * 30000 the minimum-amount message is shown, with the minimum cast to long for %d; otherwise
     * the transferee screen opens with the settings under the "setting" key.
     */
    static void startCheckout() {
        if (totalPrice < MySettings.MinTotalPriceOrder) {
            ShowMessage.show(String.format("حداقل مبلغ مجاز جهت ثبت سفارش %d %s مي باشد.", (long) MySettings.MinTotalPriceOrder, MySettings.Currency));
        } else {
            Intent intent = new Intent(G.context, InformationTransfereeActivity.class);
            intent.putExtra("setting", settings);
            G.currentActivity.startActivity(intent);
        }
    }

    /**
     * Replaces InfoBuy.OrderParams with fresh params, one indexed group per pin. Zero ids are sent
     * as empty strings, and DistributionId goes under the CompanyId key. Example: the pin at index
     * 0 with SizeId 0 and ColorId 7 gives Pins[0].SizeId "" and Pins[0].ColorId "7".
     */
    public static void initialiseCard(ArrayList<OrderProductPin> pins) {
        InfoBuy.PRODUCTS = "";
        InfoBuy.OrderParams = new RequestParams();
        OrderProductPin pin;
        for (int i = 0; i < pins.size(); i++) {
            pin = pins.get(i);
            InfoBuy.OrderParams.put("Pins[" + i + "].ProductId", "" + pin.ProductId);
            InfoBuy.OrderParams.put("Pins[" + i + "].Count", "" + pin.Count);
            InfoBuy.OrderParams.put("Pins[" + i + "].SizeId", pin.SizeId == 0 ? "" : ("" + pin.SizeId));
            InfoBuy.OrderParams.put("Pins[" + i + "].ColorId", pin.ColorId == 0 ? "" : ("" + pin.ColorId));
            InfoBuy.OrderParams.put("Pins[" + i + "].DepotId", pin.DepotId == 0 ? "" : ("" + pin.DepotId));
            InfoBuy.OrderParams.put("Pins[" + i + "].CompanyId", pin.DistributionId == 0 ? "" : ("" + pin.DistributionId));
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; a null bitmap is
     * skipped. The URI list is static and synchronized, so it is shared by every instance and
     * lasts as long as the class.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }


    }
}
