/*
 * Shows the order review screen and sends the order to the review endpoint to get its prices. On
 * creation it fills the delivery text from InfoBuy, clears the wallet amount and posts a first
 * review whose response fills the price, discount, tax, post, exchange and point rows and caps the
 * wallet field. Clicking the payment row posts the review again while the typed wallet amount
 * differs from the one last sent, and that review opens ChoosePaymentActivity; otherwise the click
 * opens it directly. The walletCash field and InfoBuy's static fields carry state between clicks
 * and review responses.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.adapter.AdapterReviewProduct;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.custom.InputFilterMinMax;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class ReviewOrderActivity extends BaseAppCompactActivity {


    ImageView imgShowDiscount ;
    ExpandableHeightListView lstReviewProduct;


    TextView txtTypePostOrder;
    TextView txtOffPriceReview;
    TextView txtPostCostReview;
    TextView txtTaxCostReview;
    TextView txtTotalPriceReview;
    TextView txtFinalPriceReview;
    TextView txtFinalExchange;
    TextView txtPoint;
    TextInputLayout amountLL ;
    EditText walletCashEt;
    TextView cbLabelWallet;
    LinearLayout walletLL ;
    CheckBox walletChecked;
    /**
     * Wallet amount read at the last payment click, taken from walletCashEt only while the box is
     * checked and 0 otherwise.
     */
    double cash;
    LinearLayout llExchange,llPoint;

    /**
     * -1 means no wallet amount has been sent for review yet. A click sets it to the sent amount,
     * and every failure handler sets it back to -1, so the next click sends the review again.
     */
    double walletCash = -1;
    // The payment way chosen before this screen; a review that leaves nothing to pay replaces it.
    int paymentType = InfoBuy.PAYMENT_TYPE;

    @Override
    protected void onResume() {

        new SetActionBar(this , getSupportActionBar(),null);

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 1 is passed on as this screen's own RESULT_OK before it
        // finishes.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK){

                Intent returnIntent = new Intent();
                setResult(RESULT_OK,returnIntent);
                finish();
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);

        TextView txtPersonalInformationReview = findViewById(R.id.txtPersonalInformationReview);
        txtTypePostOrder = findViewById(R.id.txtTypePostOrder);
        txtOffPriceReview = findViewById(R.id.txtOffPriceReview);
        txtPostCostReview = findViewById(R.id.txtPostCostReview);
        txtTaxCostReview = findViewById(R.id.txtTaxCostReview);
        txtTotalPriceReview = findViewById(R.id.txtTotalPriceReview);
        txtFinalPriceReview = findViewById(R.id.txtFinalPriceReview);
        txtFinalExchange = findViewById(R.id.txtFinalExchange);
        this.imgShowDiscount = findViewById(R.id.imgShowDiscount);
        imgShowDiscount.setVisibility(View.GONE);
        llPoint = findViewById(R.id.llPoint);
        llExchange = findViewById(R.id.exchange);
        txtPoint = findViewById(R.id.txtPoint);
        cbLabelWallet = findViewById(R.id.cbLabelWallet);
        walletLL = findViewById(R.id.walletLL);
        walletCashEt = findViewById(R.id.walletCashEt);
        walletChecked = findViewById(R.id.walletChecked);
        amountLL = findViewById(R.id.amountLL);
        amountLL.setVisibility(View.GONE);

        // Tapping the label flips the box, which runs the checked-change listener below just as a
        // tap on the box does.
        cbLabelWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                walletChecked.setChecked(!walletChecked.isChecked());
            }
        });

        // The amount field is editable and its layout visible only while the box is checked, so an
        // unchecked box hides the amount that a click treats as 0.
        walletChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                walletCashEt.setEnabled(b);
                if (b)
                    amountLL.setVisibility(View.VISIBLE);
                else
                    amountLL.setVisibility(View.GONE);
            }
        });

        // These rows start hidden, but the review response sets the wallet row's visibility again
        // from the balance and MySettings.enableWallet.
        if (!MySettings.enableWallet || !MySettings.isAuthenticated)
            walletLL.setVisibility(View.GONE);
        if (!MySettings.ShowPoint)
            llPoint.setVisibility(View.GONE);
        lstReviewProduct = findViewById(R.id.lstReviewProduct);
        lstReviewProduct.setExpanded(true);

        String name_ = "";
        String adress_ = "";
        LinearLayout lnrGoChoosePaymenyt = findViewById(R.id.lnrGoChoosePaymenyt);

        // A null NAME or ADDRESS throws here and is caught. The fields keep their values from
        // before the throw, so a null NAME leaves both empty and a null ADDRESS leaves only the
        // address empty.
        try {
            name_ = InfoBuy.NAME.replaceAll("%20", " ").replaceAll("null","");
            adress_ = InfoBuy.ADDRESS.replaceAll("%20", " ");
        } catch (Exception e) {

        }

        // The loading view stays up until the review posted at the end of onCreate answers, since
        // both its success and failure paths dismiss it.
        showLoading(true);


        // Builds a Persian delivery sentence from the cleaned name and address and the raw
        // InfoBuy.MOBILE.
        txtPersonalInformationReview.setText("این سفارش به " + name_ + " به آدرس " + adress_ + " و شماره تماس " + InfoBuy.MOBILE + " تحویل میگردد");

        lnrGoChoosePaymenyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cash = walletChecked.isChecked() ? Utils.tryParse(walletCashEt.getText().toString()) : 0;

                // The wallet amount (0 with the box unchecked) is sent for review on the first
                // click, after a failed review, and whenever it differs from the amount sent last;
                // the review then opens payment. Otherwise the click opens payment directly.
                if (MySettings.enableWallet && (walletCash < 0 || cash != InfoBuy.walletCash)) {

                    InfoBuy.walletCash = cash;
                    walletCash = cash;
                    showLoading(true);
                    getReview();

                } else {
                    Intent intent = new Intent(G.context, ChoosePaymentActivity.class);
                    startActivity(intent);
                }

            }
        });

        lstReviewProduct.setAdapter(new AdapterReviewProduct());

        // A new review takes nothing from the wallet until an amount is confirmed on it.
        InfoBuy.walletCash = 0;
        // walletCash is still -1 here, so this review's success only pre-fills the wallet field
        // and does not open payment.
        getReview();


    }

    /**
     * Posts the current order with the session and shop headers and a 30000 ms timeout. The
     * success handler fills the views and saves totals into InfoBuy, and each of the three failure
     * overloads clears the sent wallet amount and shows a connection error.
     */
    public void getReview(){

        AsyncHttpClient client = new AsyncHttpClient();

        Utils.SetHeaders(client);
        Utils.SetShopHeader(client, ShoppingCartActivity.shopId);


        // The request body is InfoBuy.OrderParams, read right after this call.
        InfoBuy.BuildParams();
        client.setTimeout(30000);

        client.post("https://shop.example/order/review", InfoBuy.OrderParams, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // The cart is updated from the response before any price field is read.
                Utils.RemoveDeletedFromCart(response);


                // optDouble without a default gives NaN for a missing key; only TotalPoint falls
                // back to 0.
                final double totalPrice = response.optDouble("TotalPrice");
                final double totalPayment = response.optDouble("TotalPayment");
                final double discountCode = response.optDouble("DiscountCode");
                final double autoDiscount = response.optDouble("AutoDiscount");
                final double payMethodDiscount = response.optDouble("PayMethodDiscount");
                final double taxCost = response.optDouble("TaxCost");
                final double postCost = response.optDouble("PostCost");
                final double totalExchange = response.optDouble("TotalExchange");
                final double payAmount = response.optDouble("PayAmount");
                final double points = response.optDouble("TotalPoint", 0);

                txtPoint.setText(String.valueOf(points));

                txtFinalPriceReview.setText(G.setNumberDecimal(totalPayment) + " " + Utils.currencyUnit());
                txtTotalPriceReview.setText(G.setNumberDecimal(totalPrice) + " " + Utils.currencyUnit());
                txtPostCostReview.setText(G.setNumberDecimal(postCost) + " " + Utils.currencyUnit());
                txtTaxCostReview.setText(G.setNumberDecimal(taxCost) + " " + Utils.currencyUnit());

                // The shown discount is the sum of the three parts, for example 10 + 5 + 0 = 15,
                // and the discount icon's dialog shows them separately.
                txtOffPriceReview.setText(G.setNumberDecimal(discountCode + autoDiscount + payMethodDiscount) + " " + Utils.currencyUnit());

                // The exchange row is only made visible here, never hidden, so a later review with
                // no exchange leaves it as it was.
                if(totalExchange > 0) {

                    llExchange.setVisibility(View.VISIBLE);
                    txtFinalExchange.setText(G.setNumberDecimal(totalExchange));
                }

                // The payable total and PayAmount are kept in InfoBuy's shared state after every
                // successful review.
                InfoBuy.TOTAL_PRICE = totalPayment;

                InfoBuy.PayAmount = payAmount;
                // The discount icon is hidden in onCreate and shown only once values exist. Each
                // review binds a new listener that captures that response's three parts.
                imgShowDiscount.setVisibility(View.VISIBLE);
                imgShowDiscount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogInfo(discountCode,autoDiscount,payMethodDiscount);


                    }
                });

                String st = "";

                dismissLoading();

                final double Balance = response.optDouble("Balance");

                st = "استفاده از کیف پول ";
                st += "( اعتبار فعلی " + Utils.toCurrency(Balance) + " )";

                cbLabelWallet.setText(st);

                // A zero balance hides the wallet row even when the wallet is enabled.
                if (Balance == 0)
                    walletLL.setVisibility(View.GONE);
                else if (MySettings.enableWallet)
                    walletLL.setVisibility(View.VISIBLE);

                // Typed wallet input is limited to the range 0 to the smaller of the balance and
                // the payable total, for example a balance of 50 and a total of 30 give 0 to 30.
                walletCashEt.setFilters(new InputFilter[]{new InputFilterMinMax(0, Math.min(Balance, totalPayment))});

                // walletCash stays -1 until a click sends a wallet amount. A review run with that
                // amount goes straight on to payment; the first run only pre-fills the field.
                if (walletCash != -1) {

                    // remain is the amount still to pay after the wallet amount is applied.
                    double remain = response.optDouble("Remain");
                    // nothing left to pay after the wallet amount; otherwise the way chosen before
                    InfoBuy.PAYMENT_TYPE = remain == 0 ? 2 : paymentType;
                    walletCashEt.setText("" + G.setNumberDecimal(InfoBuy.walletCash));
                    Intent intent = new Intent(G.context, ChoosePaymentActivity.class);
                    startActivity(intent);
                } else {
                    // The first review pre-fills the largest amount the filter allows.
                    walletCashEt.setText(G.setNumberDecimal(Math.min(Balance, totalPayment)));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Clearing the sent amount makes the next payment click send the review again,
                // even if the amount is the same.
                walletCash = -1;
                dismissLoading();
                ShowMessage.show("مشکل در ارتباط با سرور");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                walletCash = -1;
                dismissLoading();
                ShowMessage.show("مشکل در ارتباط با سرور");


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                walletCash = -1;
                dismissLoading();
                ShowMessage.show("مشکل در ارتباط با سرور");
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shows the discount-code, automatic and payment-method discount parts in a centred,
     * title-less dialog that can be cancelled.
     */
    public void dialogInfo(final double code,final double auto,final double wayPayment){

        final Dialog dialog = new Dialog(this);

        // Android requires the window feature to be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_discount);


        final Window window = dialog.getWindow();


        // The transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.setCancelable(true);
        final TextView txtCode = dialog.findViewById(R.id.txtCode);
        final TextView txtAuto = dialog.findViewById(R.id.txtAuto);
        final TextView txtWayPayment = dialog.findViewById(R.id.txtWayPayment);
        final TextView txtClose = dialog.findViewById(R.id.txtClose);

        final LinearLayout lnrMainDialogDiscount = dialog.findViewById(R.id.lnrMainDialogDiscount);


        // The content scales in each time the dialog opens.
        new ScaleInAnimation(lnrMainDialogDiscount).animate();

        txtCode.setText(G.setNumberDecimal(code)+ " " + Utils.currencyUnit());
        txtAuto.setText(G.setNumberDecimal(auto)+ " " + Utils.currencyUnit());
        txtWayPayment.setText(G.setNumberDecimal(wayPayment)+ " " + Utils.currencyUnit());

        dialog.show();



        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal waits 500 ms so the explode animation can play on the visible dialog
                // before it closes.
                new ExplodeAnimation(lnrMainDialogDiscount).animate();

                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
    }




}
