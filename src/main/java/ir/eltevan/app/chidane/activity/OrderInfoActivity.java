/*
 * Shows the checkout step where the user picks a delivery method, a delivery person and a payment
 * type for an order, then goes on to the review screen. Each time the screen resumes, it resets
 * the shared selections in InfoBuy, shows a progress indicator and posts to the order-info
 * endpoint. The success handler fills the shared lists in G, binds them to the two expanding lists
 * and reveals only the cards and payment rows the server offered. Ui binds the layout views, wires
 * the radio buttons to InfoBuy.PAYMENT_TYPE, and wires the continue button to a check of both
 * selections. Any request failure stops the progress and shows a persistent snackbar whose action
 * repeats the request.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.Models.DeliveryMan;
import ir.eltevan.app.chidane.adapter.AdapterDelivery;
import ir.eltevan.app.chidane.adapter.Holding.VisitorAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemDelivery;
import ir.eltevan.app.chidane.service.ItemPayments;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class OrderInfoActivity extends BaseAppCompactActivity {
    /**
     * Order id from the "IdOrder" extra, or 0 when the intent has no extras. It is static, so the
     * most recently created screen's value wins. It only reaches the request when
     * InfoBuy.OrderParams is still null.
     */
    public static int idOrder;
    /**
     * Both lists are switched to expanded mode in onCreate before any adapter is set. Their
     * adapters are replaced on every successful load.
     */
    public ExpandableHeightListView recycler_view_delivery, recycler_view_deliveryMen;

    @Override
    protected void onResume() {
        G.currentActivity = OrderInfoActivity.this;
        // Set actionBar

        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(OrderInfoActivity.this, actionBar, null);

        final Ui ui = new Ui(getWindow().getDecorView());

        // This runs on every return to the screen, so any selection made before leaving is
        // discarded. The radio group is cleared and both InfoBuy ids go back to -1, the sentinel
        // the continue button checks, before the data is fetched again.
        ui.radioGroupChoosePayment.clearCheck();
        InfoBuy.DELIVERY_ID = -1;
        InfoBuy.PAYMENT_TYPE = -1;
        // The progress shown here is stopped either by CustomProgress.Stop at the end of the
        // success handler or by showSnackBar on failure.
        new CustomProgress();
        getOrderInfo();

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 and RESULT_OK is passed back as RESULT_OK to whatever
        // started this screen, and this screen closes. Any other result is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                this.setResult(RESULT_OK, returnIntent);
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Building Ui binds the views and attaches every click listener; the instance itself is
        // not kept.
        Ui ui = new Ui(getWindow().getDecorView());

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            idOrder = extras.getInt("IdOrder");
        else
            idOrder = 0;

        G.currentActivity = OrderInfoActivity.this;

        recycler_view_delivery = findViewById(R.id.recycler_view_delivery);
        recycler_view_delivery.setExpanded(true);
        recycler_view_deliveryMen = findViewById(R.id.recycler_view_deliveryMan);
        recycler_view_deliveryMen.setExpanded(true);
    }

    /**
     * Empties the shared delivery and payment lists first, so a reload never appends to old
     * entries. It then posts InfoBuy.OrderParams with the app and shop headers. All view changes
     * happen in the response callbacks, through the Ui captured here.
     */
    private void getOrderInfo() {
        G.item_delivery.clear();
        G.item_payments.clear();
        final Ui ui = new Ui(getWindow().getDecorView());
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        Utils.SetShopHeader(client, ShoppingCartActivity.shopId);
        // Params already stored in InfoBuy are sent as they are. Only when none exist is a new set
        // built, holding just this screen's idOrder under "Id".
        if (InfoBuy.OrderParams == null) {
            InfoBuy.OrderParams = new RequestParams();
            InfoBuy.OrderParams.put("Id", idOrder);
        }
        client.post("https://shop.example/order/orderinfo", InfoBuy.OrderParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONArray jsonArray_payments = response.optJSONArray("Payments");
                JSONArray jsonArray_delivery = response.optJSONArray("Delivery");
                JSONArray jsonArray_deliveryMen = response.optJSONArray("DeliveryMen");

                // Each payment entry becomes an ItemPayments. Its Type is the number the switch
                // further down maps to a radio button.
                for (int i = 0 ; i < jsonArray_payments.length(); i++) {
                    JSONObject jsonObject = jsonArray_payments.optJSONObject(i);

                    int Type = jsonObject.optInt("Type");
                    double Discount = jsonObject.optDouble("Discount");
                    String Description = jsonObject.optString("Description");
                    // org.json's optString turns a JSON null into the text "null", so that text is
                    // replaced by an empty description.
                    if (Description.equals("null")) Description = "";
                    boolean IsPercent = jsonObject.optBoolean("IsPercent");

                    ItemPayments itemPayments = new ItemPayments();
                    itemPayments.setDescription(Description);
                    itemPayments.setDiscount(Discount);
                    itemPayments.setPercent(IsPercent);
                    itemPayments.setType(Type);

                    G.item_payments.add(itemPayments);
                }

                for (int i = 0 ; i < jsonArray_delivery.length(); i++) {
                    JSONObject jsonObject = jsonArray_delivery.optJSONObject(i);

                    String Name = jsonObject.optString("Name");
                    String Description = jsonObject.optString("Description");
                    if (Description.equals("null")) Description = "";
                    int Id = jsonObject.optInt("Id");
                    // Cost falls back to 0 when the key is absent or not a number.
                    double Cost = jsonObject.optDouble("Cost", 0);

                    ItemDelivery itemDelivery = new ItemDelivery();
                    itemDelivery.setName(Name);
                    itemDelivery.setDescription(Description);
                    itemDelivery.setId(Id);
                    itemDelivery.setCost(Cost);

                    G.item_delivery.add(itemDelivery);
                }

                // The delivery-man list is rebuilt from scratch. A preselected default entry named
                // by def_deliveryman always comes first, so two entries from the server give three
                // rows.
                G.DeliveryMen.clear();

                DeliveryMan dm = new DeliveryMan();
                dm.selected = true;
                dm.name = getString(R.string.def_deliveryman);

                G.DeliveryMen.add(dm);
                for (int i = 0; i < jsonArray_deliveryMen.length(); i++) {
                    // A JSONException from Utils.optString skips only that entry after printing
                    // its trace; the remaining entries are still read.
                    try {
                        JSONObject object = jsonArray_deliveryMen.optJSONObject(i);
                        String name = Utils.optString(object, "Name");
                        int id = object.optInt("Id");

                        DeliveryMan deliveryMan = new DeliveryMan();
                        deliveryMan.profilePic = Utils.optString(object, "ProfilePic");
                        deliveryMan.name = name;
                        deliveryMan.id = id;

                        G.DeliveryMen.add(deliveryMan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recycler_view_delivery.setAdapter(new AdapterDelivery(G.item_delivery));
                recycler_view_deliveryMen.setAdapter(new VisitorAdapter(G.DeliveryMen, getApplicationContext()));

                // The continue button becomes visible only once a response has been processed.
                ui.lnrGoReview.setVisibility(View.VISIBLE);

                if (G.item_delivery.size() > 0) {
                    ui.card_view_post.setVisibility(View.VISIBLE);
                }

                // Because of the default entry the size check always passes, so this card depends
                // only on MySettings.showVisitors.
                if (G.DeliveryMen.size() > 0 && MySettings.showVisitors) {
                    ui.card_view_deliveryMen.setVisibility(View.VISIBLE);
                }

                if (G.item_payments.size() > 0) {
                    ui.card_view_payment.setVisibility(View.VISIBLE);
                }

                // Only the rows for types the server returned are made visible, and a type outside
                // 0 to 5 matches no case. The numbers match the PAYMENT_TYPE values set by the
                // listeners in Ui. For example, type 2 reveals the cash row, whose button sets
                // PAYMENT_TYPE to 2.
                for (int i = 0; i < G.item_payments.size(); i++) {
                    ItemPayments itemPayments = G.item_payments.get(i);
                    int Type = itemPayments.getType();

                    switch (Type) {
                        case 3:
                            ui.RadioButtonUssd.setVisibility(View.VISIBLE);
                            ui.txtDecUssd.setVisibility(View.VISIBLE);
                            ui.lnrPayment3.setVisibility(View.VISIBLE);
                            ui.txtDecUssd.setText(itemPayments.getDescription());
                            break;
                        // Type 0 shows its button and description but has no container row to
                        // reveal, unlike the other cases.
                        case 0:
                            ui.RadioButtonOnline.setVisibility(View.VISIBLE);
                            ui.txtDecOnline.setVisibility(View.VISIBLE);
                            ui.txtDecOnline.setText(itemPayments.getDescription());
                            break;
                        case 2:
                            ui.RadioButtonCash.setVisibility(View.VISIBLE);
                            ui.txtDecCash.setVisibility(View.VISIBLE);
                            ui.lnrPayment2.setVisibility(View.VISIBLE);
                            ui.txtDecCash.setText(itemPayments.getDescription());
                            break;
                        case 1:
                            ui.RadioButtonFish.setVisibility(View.VISIBLE);
                            ui.txtDecFish.setVisibility(View.VISIBLE);
                            ui.lnrPayment1.setVisibility(View.VISIBLE);
                            ui.txtDecFish.setText(itemPayments.getDescription());
                            break;
                        // Type 4 reveals its button and row but sets no description text.
                        case 4:
                            ui.rbPayLater.setVisibility(View.VISIBLE);
                            ui.lnrPayment4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            ui.rbCheque.setVisibility(View.VISIBLE);
                            ui.tvCheque.setVisibility(View.VISIBLE);
                            ui.lnrPayment5.setVisibility(View.VISIBLE);
                            ui.tvCheque.setText(itemPayments.getDescription());
                            break;
                    }
                }

                // The progress is stopped only after every view update above has run.
                CustomProgress.Stop();
            }

            // The three overloads cover a plain-text, a JSON-array and a JSON-object error body;
            // each reports the failure the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showSnackBar(getWindow().getDecorView());
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                showSnackBar(getWindow().getDecorView());
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showSnackBar(getWindow().getDecorView());
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Stops the progress and empties the delivery list before showing a snackbar that stays until
     * acted on. Its refresh action shows progress on the current activity and runs getOrderInfo
     * again, which clears and refills the shared lists.
     */
    public void showSnackBar(View view) {
        CustomProgress.Stop();
        G.item_delivery.clear();
        Snackbar snackbar = Snackbar
                .with(G.context)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE) //set the length of time
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet))
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {

                        new CustomProgress(G.currentActivity);
                        G.item_brands.clear();
                        getOrderInfo();
                    }
                });
        // The text direction stays right-to-left in every case; only the layout direction can be
        // overridden below.
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        snackbar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        boolean leftToRight = SharedPanel.ReadLeftToRight();

        // The stored direction setting chooses the snackbar's layout direction.
        if(leftToRight) {
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Shown on G.currentActivity, which onCreate and onResume set to this screen.
        SnackbarManager.show(snackbar, G.currentActivity);
    }

    /**
     * Holds this screen's views. The fields are read right after parseUi, so that call must bind
     * every one of them from the given view before the listeners are attached.
     */
    public class Ui extends HelperUi {
        public RadioGroup radioGroupChoosePayment;
        public LinearLayout lnrGoReview,
                card_view_post, card_view_deliveryMen, card_view_payment,
                lnrPayment1, lnrPayment2, lnrPayment3, lnrPayment4, lnrPayment5;
        public RadioButton RadioButtonFish, RadioButtonCash, RadioButtonOnline, RadioButtonUssd, rbPayLater, rbCheque;
        public TextView txtDecFish, txtDecCash, txtDecOnline, txtDecUssd, tvCheque;

        public Ui(View view) {
            parseUi(view);

            lnrGoReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no delivery chosen and more than one offered, the user is prompted and
                    // stays here. With exactly one offered, its id is taken automatically: a
                    // single delivery with Id 7 sets DELIVERY_ID to 7. With none offered,
                    // DELIVERY_ID stays -1 and the flow continues.
                    if (InfoBuy.DELIVERY_ID == -1 && G.item_delivery.size() > 1) {
                        ShowMessage.show("لطفا شیوه ارسال را انتخاب کنید");
                    } else {
                        if (InfoBuy.DELIVERY_ID == -1 && G.item_delivery.size() > 0)
                            InfoBuy.DELIVERY_ID = G.item_delivery.get(0).getId();

                        // The payment check runs only after the delivery check passes. When no
                        // payment options were offered, -1 is let through and the review screen
                        // opens.
                        if (InfoBuy.PAYMENT_TYPE == -1 && G.item_payments.size() > 0) {
                            ShowMessage.show("لطفا روش پرداخت را انتخاب کنید");
                        } else {
                            Intent intent = new Intent(G.context, ReviewOrderActivity.class);
                            startActivity(intent);
                        }
                    }

                }
            });
            // Each button writes its fixed type number into InfoBuy.PAYMENT_TYPE: Fish 1, Cash 2,
            // Online 0, Ussd 3, rbPayLater 4, rbCheque 5. These are the same numbers the response
            // switch uses to reveal the rows.
            RadioButtonFish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoBuy.PAYMENT_TYPE = 1;
                }
            });
            RadioButtonCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoBuy.PAYMENT_TYPE = 2;
                }
            });
            RadioButtonOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoBuy.PAYMENT_TYPE = 0;
                }
            });
            RadioButtonUssd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoBuy.PAYMENT_TYPE = 3;
                }
            });
            rbPayLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoBuy.PAYMENT_TYPE = 4;
                }
            });
            rbCheque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoBuy.PAYMENT_TYPE = 5;
                }
            });
        }
    }
}
