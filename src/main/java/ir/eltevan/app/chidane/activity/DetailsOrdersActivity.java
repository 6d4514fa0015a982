/*
 * Shows the details of one order, taking them either from a JSON string passed in the intent (when
 * the "Track" flag is set) or from the order service by order id. Both paths end in render, which
 * fills the views of the Ui holder from an OrderDetail. When pay-later is on, a separate POST
 * decides whether the pay-later button becomes usable, and tapping the button opens
 * OrderInfoActivity with the same id. The Ui holder is built in onCreate before init runs.
 * G.currentActivity is pointed at this screen so the static discount dialog has a context to
 * attach to.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.Models.OrderDetail;
import ir.eltevan.app.chidane.adapter.OrderProductAdapter;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.OkHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.FormatNumberHelper;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.OrderService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class DetailsOrdersActivity extends BaseAppCompactActivity
{
    /**
     * Assigned in onCreate from ServiceFactory and used only by getDetails to fetch the order by
     * id.
     */
    OrderService oService;
    /**
     * Built once in onCreate before init, so every later method assumes it is non-null.
     */
    Ui ui;

    @Override
    protected void onResume()
    {
        // Set again on each resume because dialogInfo builds its Dialog on G.currentActivity;
        // after returning from another screen it would otherwise point elsewhere.
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_orders);

        oService = ServiceFactory.orderService();

        // Must follow setContentView so that the layout's views already exist under the decor view
        // that the holder parses.
        ui = new Ui(getWindow().getDecorView());

        ui.listProductDetailsOrders.setExpanded(true);
        G.currentActivity = this;
        // On the fetch-by-id path, both callbacks in getDetails call CustomProgress.Stop to end
        // this progress display.
        new CustomProgress();
        init();
    }

    private void init()
    {
        // With no extras at all, neither path runs and every view keeps its layout default.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            // getBoolean gives false for a missing key, so an intent without "Track" falls through
            // to the fetch-by-id path.
            if (b.getBoolean("Track"))
            {
                try
                {
                    // A malformed string, or a mapping failure raised inside set, lands in the
                    // catch below; it is only printed, and the screen stays unfilled.
                    JSONObject jObject = new JSONObject(b.getString("JSONObject"));
                    Log.d("ordertrack", "JSONObject: " + jObject);
                    set(jObject);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                // getInt gives 0 when "IdOrder" is absent. The value is kept in a field because
                // the click listener and getDetails read it later.
                idOrder = b.getInt("IdOrder");
                if (MySettings.PayLater)
                {
                    // The button is shown but disabled until checkOrder calls back. If the server
                    // says false, or the request fails, it stays disabled.
                    ui.payLateBtn.setVisibility(View.VISIBLE);
                    ui.payLateBtn.setClickable(false);
                    ui.payLateBtn.setEnabled(false);
                    checkOrder(idOrder, new OkHandler()
                    {
                        @Override
                        public void handleOk()
                        {
                            ui.payLateBtn.setClickable(true);
                            ui.payLateBtn.setEnabled(true);
                        }
                    });
                }

                // The listener reads the idOrder field when the button is tapped, not when the
                // listener is created; it is attached whether or not pay-later is on.
                ui.payLateBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent i = new Intent(DetailsOrdersActivity.this, OrderInfoActivity.class);
                        i.putExtra("IdOrder", idOrder);
                        startActivity(i);
                    }
                });


                getDetails();
            }
        }
    }


    /**
     * Written by init before getDetails and checkOrder run; those two methods and the pay-later
     * listener read it.
     */
    private int idOrder;

    private void getDetails()
    {
        // Asynchronous. On success the model is rendered and then the progress is stopped; on
        // error a fixed message is shown and the progress is stopped.
        oService.getOne(idOrder, new ApiHandler<OrderDetail>()
        {
            @Override
            public void handle(final OrderDetail model)
            {
                render(model);

                CustomProgress.Stop();
            }

            @Override
            public void handleError(int statusCode)
            {
                ShowMessage.show(getString(R.string.error_get));
                CustomProgress.Stop();
            }
        });

    }


    private void render(final OrderDetail model)
    {
        // The exchange row is only ever made visible here, never hidden, so it stays visible if a
        // later model has no exchanged total.
        if (model.getOrder().getTotalExchanged() > 0)
        {
            ui.exchange.setVisibility(View.VISIBLE);
            ui.totalExchange.setText(G.setNumberDecimal(model.getOrder().getTotalExchanged()));
        }
        // The listener captures this model, so the dialog always shows the three discount amounts
        // of the order that was rendered.
        ui.imgInfoDiscount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DetailsOrdersActivity.dialogInfo(model.getPayment().getDiscount(), model.getPayment().getDiscount2(), model.getPayment().getPayMethodDiscount());
            }
        });

        ui.txtStatuseOrderActivityDetailsOrders.setText(model.getOrder().getStringStatus());
        ui.txtNumberOrderActivityDetailsOrders.setText(FormatNumberHelper.toPersianNumber(model.getOrder().getCode()));
        ui.txtDateOrderActivityDetailsOrders.setText(Utils.converDate(model.getOrder().getDate()));
        ui.txtPaymentInformationOrderActivityDetailsOrders.setText(model.getPayment().typeString());
        ui.txtTotalPriceOrderActivityDetailsOrders.setText(Utils.toCurrency(model.getOrder().getTotalPrice()));
        ui.txtIdOrderActivityDetailsOrders.setText(FormatNumberHelper.toPersianNumber(String.valueOf(model.getOrder()
                .getId())));
        ui.txtIdBankOrderActivityDetailsOrders.setText(FormatNumberHelper.toPersianNumber(model.getOrder().getCode()));
        ui.txtDatePaymentOrderActivityDetailsOrders.setText(Utils.converDate(model.getPayment().getDate()));
        ui.txtCommentsReceiverOrderActivityDetailsOrders.setText(model.getOrder().getDescription());
        ui.txtAddressReceiverOrderActivityDetailsOrders.setText(model.getOrder().getAddress());
        ui.txtPhoneReceiverOrderActivityDetailsOrders.setText(FormatNumberHelper.toPersianNumber(model.getOrder()
                .getPhone()));

        ui.txtPostalCodeReceiverOrderActivityDetailsOrders.setText(FormatNumberHelper.toPersianNumber(model.getOrder()
                .getPostalCode()));
        ui.txtNameReceiverOrderActivityDetailsOrders.setText(model.getOrder().getReceiverName());
        ui.txtMobileReceiverOrderActivityDetailsOrders.setText(FormatNumberHelper.toPersianNumber(model.getOrder()
                .getMobile()));
        ui.txtPostCostPayment.setText(Utils.toCurrency(model.getPayment().getPostCost()));
        ui.txtTaxCostPayment.setText(Utils.toCurrency(model.getPayment().getTaxCost()));
        ui.txtTotalPaymentDetailsOrders.setText(Utils.toCurrency(model.getPayment().getTotalPayment()));

        ui.txtIdOrder.setText(FormatNumberHelper.toPersianNumber(String.valueOf(model.getOrder().getId())));

        // A null or whitespace-only receipt number shows a fixed placeholder text instead; the two
        // discount codes below follow the same rule.
        if (Utils.isNullOrWhitespace(model.getPayment().getFishNumber()))
        {
            ui.txtFishBankOrderActivityDetailsOrders.setText("ندارد");
        } else
        {
            ui.txtFishBankOrderActivityDetailsOrders.setText(model.getPayment().getFishNumber());
        }
        if (Utils.isNullOrWhitespace(model.getPayment().getDiscountCode()))
        {
            ui.txtDiscountCodeOrderActivityDetailsOrders.setText("ندارد");
        } else
        {
            ui.txtDiscountCodeOrderActivityDetailsOrders.setText(model.getPayment().getDiscountCode());
        }
        if (Utils.isNullOrWhitespace(model.getPayment().getDiscountCode2()))
        {
            ui.txtDiscountCodeAuto.setText("ندارد");
        } else
        {
            ui.txtDiscountCodeAuto.setText(model.getPayment().getDiscountCode2());
        }



        ui.shopNameTv.setText(model.getShop().getShopName());
        // The product rows come straight from the model's product list through a new adapter on
        // each render.
        ui.listProductDetailsOrders.setAdapter(new OrderProductAdapter(model.getProducts()));

        // The wallet row appears only for a positive cash-wallet amount; zero or a negative amount
        // leaves the layout default.
        if (model.getPayment().getCashWallet() > 0)
        {
            ui.walletLL.setVisibility(View.VISIBLE);
            ui.walletTv.setText(Utils.toCurrency(model.getPayment().getCashWallet()));
        }

        ui.customerCodeTv.setText(model.getOrder().getCustomerCode());
        // The customer-code row is shown only when the text just set is non-empty.
        if (ui.customerCodeTv.getText().length() > 0)
            ui.ccodeLL.setVisibility(View.VISIBLE);
    }

    // Asks the server whether the order can still be paid; calls the handler only if so
    private void checkOrder(int idOrder, final OkHandler handler)
    {
        // A new client is created for each check, with headers applied by Utils.SetHeaders before
        // the POST.
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.post("https://shop.example/Customer/CheckOrder/" + idOrder, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try
                {
                    // getBoolean throws if "pay" is missing or not a boolean. That case is caught,
                    // and the handler is not called.
                    if (response.getBoolean("pay"))
                    {
                        handler.handleOk();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so it has no view of its own and depends on G.currentActivity being a live activity.
     * Each amount is shown as setNumberDecimal(value), a space, and Utils.currencyUnit(); for
     * example, 5000 appears as the formatted number followed by the unit.
     */
    public static void dialogInfo(double code, double auto, double wayPayment)
    {
        final Dialog dialog = new Dialog(G.currentActivity);
        // Android requires requestFeature to come before setContentView; otherwise it throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_discount);
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);

        final TextView txtCode = dialog.findViewById(R.id.txtCode);
        final TextView txtAuto = dialog.findViewById(R.id.txtAuto);
        final TextView txtWayPayment = dialog.findViewById(R.id.txtWayPayment);

        final TextView txtClose = dialog.findViewById(R.id.txtClose);

        final LinearLayout lnrMainDialogDiscount = dialog.findViewById(R.id.lnrMainDialogDiscount);

        new ScaleInAnimation(lnrMainDialogDiscount).animate();

        txtCode.setText(G.setNumberDecimal(code) + " " + Utils.currencyUnit());
        txtAuto.setText(G.setNumberDecimal(auto) + " " + Utils.currencyUnit());
        txtWayPayment.setText(G.setNumberDecimal(wayPayment) + " " + Utils.currencyUnit());

        dialog.show();

        txtClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ExplodeAnimation(lnrMainDialogDiscount).animate();
                // The dismiss is delayed 500 ms so the explode animation can play before the
                // window goes. Cancelling with back or an outside touch skips this animation.
                G.HANDLER.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    /**
     * Maps the raw JSON to an OrderDetail and renders it; a JSONException propagates to the catch
     * in init.
     */
    private void set(JSONObject response) throws JSONException
    {
        render(MapperFactory.orderDetailMapper().map(response));
    }

    /**
     * Holds the screen's views, which parseUi fills from the given view.
     */
    public static class Ui extends HelperUi
    {
        public TextView txtStatuseOrderActivityDetailsOrders;
        public TextView txtNumberOrderActivityDetailsOrders;
        public TextView txtDateOrderActivityDetailsOrders;
        public TextView txtTotalPriceOrderActivityDetailsOrders;
        public TextView txtPaymentInformationOrderActivityDetailsOrders;

        public TextView txtNameBankOrderActivityDetailsOrders;
        public TextView txtFishBankOrderActivityDetailsOrders;
        public TextView txtIdBankOrderActivityDetailsOrders;
        public TextView txtDatePaymentOrderActivityDetailsOrders;
        public TextView txtDiscountCodeOrderActivityDetailsOrders;
        public TextView txtDiscountCodeAuto;
        public TextView txtCommentsReceiverOrderActivityDetailsOrders;
        public TextView txtAddressReceiverOrderActivityDetailsOrders;
        public TextView txtPhoneReceiverOrderActivityDetailsOrders;
        public TextView txtPostalCodeReceiverOrderActivityDetailsOrders;
        public ImageView imgInfoDiscount;
        public TextView txtNameReceiverOrderActivityDetailsOrders;
        public TextView txtMobileReceiverOrderActivityDetailsOrders;

        public TextView txtIdOrderActivityDetailsOrders;
        public TextView txtPostCostPayment;
        public TextView txtTaxCostPayment;
        public TextView txtTotalPaymentDetailsOrders;
        public ExpandableHeightListView listProductDetailsOrders;
        public Button payLateBtn;

        public LinearLayout shopLL;
        public LinearLayout walletLL;
        public TextView txtIdOrder;
        public TextView walletTv;
        public TextView shopNameTv;
        public LinearLayout ccodeLL;
        public TextView customerCodeTv;

        public TextView totalExchange;
        public LinearLayout exchange;

        public Ui(View view)
        {
            parseUi(view);
            // The shop row is hidden unless MySettings.isHolding; otherwise it keeps the layout's
            // visibility.
            if (!MySettings.isHolding)
                shopLL.setVisibility(View.GONE);
        }


    }
}
