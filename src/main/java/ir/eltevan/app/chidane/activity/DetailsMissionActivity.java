/*
 * Shows one delivery mission, lets the courier post a new delivery status for it, and opens its
 * location on a map. onCreate reads the mission id from the intent extras, starts loading the
 * mission details, and in shopping-center mode also fetches the supplier list through
 * ReferHandler. The status button validates the form, then calls changeStatus, which posts to the
 * server; every success or failure callback ends in completeStatus, which sets the button's final
 * progress state. The static Longitude and Latitude strings are shared state, reset here and read
 * by the map link.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Models.Refer;
import ir.eltevan.app.chidane.adapter.ReferAdapter;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.getjson.GetDetailsMission;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.HelperCalendar;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.OrderService;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Static Longitude and Latitude outlive the activity instance, so onCreate clears them to ""
 * before new details load.
 */
public class DetailsMissionActivity extends BaseAppCompactActivity {

    public static String Longitude = "", Latitude = "";
    Ui ui;
    private OrderService service;
    private int idOrder;
    private static HelperCalendar jCal = new HelperCalendar();

    /**
     * G.currentActivity is set before super.onResume, so code that reads it during the resume
     * already sees this activity.
     */
    @Override
    protected void onResume() {
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_mission);
        // Ui binds its view fields from the decor view; the input fields declared without public
        // are then assigned by the explicit findViewById calls below.
        ui = new Ui(getWindow().getDecorView());
        service = ServiceFactory.orderService();
        if (MySettings.HideOrderDetailDelivery)
            ui.orderDetail.setVisibility(View.GONE);

        // In shopping-center mode the customer-code field and supplier container start hidden and
        // are revealed by the spinner listener and the extras branch.
        ui.ccodeTI = findViewById(R.id.ccodeTI);
        if (!MySettings.isShoppingCenter) {
            ui.ccodeTI.setVisibility(View.GONE);
            ui.suppCon.setVisibility(View.GONE);
        }
        ui.codeEt = findViewById(R.id.codeEt);
        ui.dscEt = findViewById(R.id.dscEt);
        ui.dscLL = findViewById(R.id.dscLL);
        // Clearing the shared coordinates here keeps values from a previously opened mission from
        // reaching this one's map link.
        Longitude = "";
        Latitude = "";

        ui.listProductDetailsOrders.setExpanded(true);

        G.currentActivity = this;
        new CustomProgress();
        // The adapter positions of these labels are the status codes sent to the server; position
        // 1 is the status that needs a customer code and that resets MySettings.deliveStatus in
        // completeStatus.
        ArrayList<String> itemStatuseMission = new ArrayList<>();
        itemStatuseMission.add("تحویل داده نشده");
        itemStatuseMission.add("تحویل داده شده");
        itemStatuseMission.add("یافت نشد");
        itemStatuseMission.add("بازگشت داده شده");
        ArrayAdapter<String> status_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemStatuseMission);
        status_adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        ui.spinnerStatuseMission.setAdapter(status_adapter);
        ui.spinnerStatuseMission.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The customer-code field is shown only while position 1 is selected in
                // shopping-center mode, so switching away hides it again.
                if (i == 1 && MySettings.isShoppingCenter)
                    ui.ccodeTI.setVisibility(View.VISIBLE);
                else ui.ccodeTI.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Without extras, no mission is loaded and neither the status button nor the map link gets
        // a click handler.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // getInt returns 0 when the "IdMission" key is absent, and that id then goes to the
            // request URL.
            idOrder = extras.getInt("IdMission");
            new GetDetailsMission(idOrder);
            if (MySettings.isShoppingCenter) {
                ui.suppCon.setVisibility(View.VISIBLE);
                service.getSupps(idOrder, new ReferHandler());
            }
            ui.btnChangeStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This blocks only the one combination of shopping-center mode, position 1 and
                    // an empty code; every other case sends the request.
                    if (ui.codeEt.getText().length() == 0 && ui.spinnerStatuseMission.getSelectedItemPosition() == 1 && MySettings.isShoppingCenter) {
                        ShowMessage.show(getString(R.string.customercodeWarn));
                    } else {
                        // Progress 50 puts the button into its in-progress look until
                        // completeStatus sets 100 or -1.
                        ui.btnChangeStatus.setProgress(50);
                        changeStatus(ui.spinnerStatuseMission.getSelectedItemPosition(), ui.dscEt.getText().toString(), ui.codeEt.getText().toString());
                    }
                }
            });
            // The check runs right after the details load starts. With both coordinates still ""
            // as just reset, neither contains "null" and the link is shown.
            if (Longitude.contains("null") || Latitude.contains("null")) {
                ui.txtAddressInMap.setVisibility(View.GONE);
            } else {
                ui.txtAddressInMap.setVisibility(View.VISIBLE);
            }

            ui.txtAddressInMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order: device location service, then a stored position (no
                    // "null" in either coordinate), then network access. Only when all three pass
                    // does the map activity open with both strings as extras.
                    if (G.isLocationServiceEnabled()) {
                        if (!(Longitude.contains("null") || Latitude.contains("null"))) {
                            if (G.checkOnlineState()) {
                                Intent intent = new Intent(G.context, DrawAddressInMapActivity.class);
                                intent.putExtra("Longitude", Longitude);
                                intent.putExtra("Latitude", Latitude);
                                startActivity(intent);
                            } else {
                                ShowMessage.show("لطفا به اینترنت وصل شوید!");
                            }
                        } else {
                            ShowMessage.show("برای این سفارش موقعیتی ثبت نشده است");
                        }
                    } else {
                        dialogInfo();
                    }
                }
            });
        }
    }

    /**
     * Receives the supplier list from service.getSupps and builds a fresh adapter for each
     * response.
     */
    public class ReferHandler extends ApiHandler<ArrayList<Refer>> {
        @Override
        public void handle(ArrayList<Refer> model) {
            ui.suppList.setHasFixedSize(true);
            ui.suppList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            ReferAdapter adapter = new ReferAdapter(model, getApplicationContext());
            // A tap opens ReferActivity with the refer order's id under "id" and its order id
            // under "oid".
            adapter.listener = new ReferAdapter.ReferClicked() {
                @Override
                public void onClick(Refer refer) {
                    Intent i = new Intent(getApplicationContext(), ReferActivity.class);
                    i.putExtra("id", refer.getReferOrder().getId());
                    i.putExtra("oid", refer.getReferOrder().getOrderId());
                    startActivity(i);
                }
            };
            ui.suppList.setAdapter(adapter);
        }

        /**
         * Any error status shows one fixed message; the list is left as it was.
         */
        @Override
        public void handleError(int statusCode) {
            ShowMessage.show("errra");
        }
    }

    /**
     * Field holder bound through parseUi. The public fields are used by other code through the Ui
     * type, and the input fields are bound in onCreate.
     */
    public static class Ui extends HelperUi {

        public TextView txtEmailCustomer,
                txtPhoneCustomer,
                txtTotalPaymentDetailsOrders,
                txtDatePaymentOrderActivityDetailsOrders,
                txtFishBankOrderActivityDetailsOrders,
                txtDiscountCodeOrderActivityDetailsOrders,
                txtPaymentInformationOrderActivityDetailsOrders,
                txtDateOrderActivityDetailsOrders,
                txtNameReceiverOrderActivityDetailsOrders,
                txtMobileReceiverOrderActivityDetailsOrders,
                txtPhoneReceiverOrderActivityDetailsOrders,
                txtPostalCodeReceiverOrderActivityDetailsOrders,
                txtAddressReceiverOrderActivityDetailsOrders,
                txtCommentsReceiverOrderActivityDetailsOrders,
                txtIdOrderActivityDetailsOrders,
                txtIdOrder,
                txtNameBankOrderActivityDetailsOrders,
                txtIdBankOrderActivityDetailsOrders,
                txtStatuseOrderActivityDetailsOrders,
                txtNumberOrderActivityDetailsOrders,
                txtDiscountCodeAuto,
                txtPostCostPayment,
                txtTaxCostPayment,
                txtMobileCustomer,
                txtNameCustomer,
                txtTotalPriceOrderActivityDetailsOrders;
        public TextView txtAddressInMap;
        public ExpandableHeightListView listProductDetailsOrders;

        public LinearLayout orderDetail;
        public Spinner spinnerStatuseMission;
        public ActionProcessButton btnChangeStatus;
        public LinearLayout ccodeLL, suppCon;
        TextInputLayout ccodeTI, dscLL;
        EditText codeEt, dscEt;
        public TextView codeTv;
        public RecyclerView suppList;

        public Ui(View view) {
            parseUi(view);
        }

    }

    /**
     * Sends the status as a form post to the mission's changeStatus2 endpoint, with the
     * description and customer code, using the headers Utils.SetHeaders adds.
     */
    public void changeStatus(int status, String dsc, String code) {

        // A new Ui is bound from the same decor view, and only its btnChangeStatus is used, in
        // completeStatus.
        final Ui ui = new Ui(getWindow().getDecorView());
        final AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        RequestParams params = new RequestParams();
        params.put("Status", status);
        params.put("Description", dsc);
        params.put("CustomerCode", code);
        // Each of the three success overloads and the three failure overloads ends in
        // completeStatus, so the button leaves its 50 state whatever shape the response body has.
        client.post("https://api-host.example/api/Delivery/" + idOrder + "/changeStatus2", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                completeStatus(statusCode, ui, status);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                completeStatus(statusCode, ui, status);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                completeStatus(statusCode, ui, status);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                completeStatus(statusCode, ui, status);
            }

            // When the server returns a JSON array error whose first element has Key "1", a
            // wrong-code warning appears before the button turns to error. A JSONException, for
            // example from an empty array, is only printed, and completeStatus still runs.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    if ("1".equals(errorResponse.getJSONObject(0).getString("Key")))
                        ShowMessage.show(getString(R.string.wrongCodeWarn));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                completeStatus(statusCode, ui, status);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                completeStatus(statusCode, ui, status);
            }
        });
    }

    /**
     * Only exactly 200 counts as success. For example, 201 or the failure status from a dropped
     * connection sets progress -1, the button's error state.
     */
    private void completeStatus(int statusCode, Ui ui, int stat) {
        if (statusCode == 200) {
            // A successful post of status 1 also sets MySettings.deliveStatus to 0; other statuses
            // leave it unchanged.
            if (stat == 1)
                MySettings.deliveStatus = 0;
            ui.btnChangeStatus.setProgress(100);
        } else {
            ui.btnChangeStatus.setProgress(-1);
        }
    }

    /**
     * Prompts the user to turn on location services when the map link is tapped with them off.
     */
    public void dialogInfo() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, or Android rejects the call once content
        // exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location_settings);
        Window window = dialog.getWindow();
        // The transparent window background leaves only the layout's own background visible, and
        // WRAP_CONTENT with CENTER gravity sizes and centers the dialog on its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        TextView txtOnLocation = dialog.findViewById(R.id.txtOnLocation);
        TextView txtCloseDialogLocation = dialog.findViewById(R.id.txtCloseDialogLocation);
        final LinearLayout lnrMainDialogLocation = dialog.findViewById(R.id.lnrMainDialogLocation);
        // The scale-in animation is started on the root layout just before show, so the dialog
        // opens animated.
        new ScaleInAnimation(lnrMainDialogLocation).animate();
        dialog.show();
        txtOnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening location settings dismisses the dialog right away, without the exit
                // animation.
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
                dialog.dismiss();
            }
        });
        txtCloseDialogLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplodeAnimation(lnrMainDialogLocation).animate();
                // Dismissing 500 ms later gives the explode animation time to play before the
                // window closes.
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
