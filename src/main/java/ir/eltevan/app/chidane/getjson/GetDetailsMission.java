/*
 * Fetches one delivery mission by id and writes it into the views of the DetailsMissionActivity on
 * screen. OrderDetail, built by the mapper from the reply, supplies the order, payment and product
 * list, while the customer block is read straight from the JSON. The order's Latitude and
 * Longitude go into static fields of DetailsMissionActivity, and the map link is shown only when
 * both are set.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.Models.OrderDetail;
import ir.eltevan.app.chidane.activity.DetailsMissionActivity;
import ir.eltevan.app.chidane.adapter.OrderProductAdapter;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/** Loads a mission (an order given to the delivery man) into the DetailsMissionActivity on screen. */
public class GetDetailsMission {

    public GetDetailsMission(int id) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        // A GET on Urls.DELIVERY plus "/" and the id, e.g. id 57 gives Urls.DELIVERY + "/57", with
        // the headers Utils.SetHeaders adds.
        client.get(Urls.DELIVERY + "/" + id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The progress dialog stops before parsing, so it closes even when show throws.
                CustomProgress.Stop();
                try {
                    show(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show(R.string.error_get);
            }
        });
    }

    private void show(JSONObject response) throws JSONException {
        // The Ui is looked up in G.currentActivity, so that activity has to be
        // DetailsMissionActivity when the reply arrives.
        DetailsMissionActivity.Ui ui = new DetailsMissionActivity.Ui(G.currentActivity.getWindow().getDecorView());
        OrderDetail detail = MapperFactory.orderDetailMapper().map(response);
        OrderDetail.Order o = detail.getOrder();
        OrderDetail.Payment p = detail.getPayment();
        // Without a Customer object an empty one is used, so the four customer fields get whatever
        // Utils.optString returns for a missing key.
        JSONObject c = response.optJSONObject("Customer") == null ? new JSONObject() : response.optJSONObject("Customer");
        ui.txtNameCustomer.setText(Utils.optString(c, "FullName"));
        ui.txtEmailCustomer.setText(Utils.optString(c, "Email"));
        ui.txtPhoneCustomer.setText(Utils.optString(c, "PhoneNumber"));
        ui.txtMobileCustomer.setText(Utils.optString(c, "Cell"));
        ui.txtStatuseOrderActivityDetailsOrders.setText(o.getStringStatus());
        // The order code fills both the order number and the bank id fields.
        ui.txtNumberOrderActivityDetailsOrders.setText(o.getCode());
        ui.txtIdBankOrderActivityDetailsOrders.setText(o.getCode());
        ui.txtIdOrder.setText(String.valueOf(o.getId()));
        ui.txtIdOrderActivityDetailsOrders.setText(String.valueOf(o.getId()));
        ui.txtDateOrderActivityDetailsOrders.setText(Utils.converDate(o.getDate()));
        ui.txtTotalPriceOrderActivityDetailsOrders.setText(Utils.toCurrency(o.getTotalPrice()));
        ui.txtNameReceiverOrderActivityDetailsOrders.setText(o.getReceiverName());
        ui.txtMobileReceiverOrderActivityDetailsOrders.setText(o.getMobile());
        ui.txtPhoneReceiverOrderActivityDetailsOrders.setText(o.getPhone());
        ui.txtPostalCodeReceiverOrderActivityDetailsOrders.setText(o.getPostalCode());
        ui.txtAddressReceiverOrderActivityDetailsOrders.setText(o.getAddress());
        ui.txtCommentsReceiverOrderActivityDetailsOrders.setText(o.getDescription());
        ui.txtPaymentInformationOrderActivityDetailsOrders.setText(p.typeString());
        ui.txtDatePaymentOrderActivityDetailsOrders.setText(Utils.converDate(p.getDate()));
        ui.txtFishBankOrderActivityDetailsOrders.setText(p.getFishNumber());
        ui.txtDiscountCodeOrderActivityDetailsOrders.setText(p.getDiscountCode());
        ui.txtDiscountCodeAuto.setText(p.getDiscountCode2());
        ui.txtPostCostPayment.setText(Utils.toCurrency(p.getPostCost()));
        ui.txtTaxCostPayment.setText(Utils.toCurrency(p.getTaxCost()));
        ui.txtTotalPaymentDetailsOrders.setText(Utils.toCurrency(p.getTotalPayment()));
        ui.listProductDetailsOrders.setAdapter(new OrderProductAdapter(detail.getProducts()));
        // a JSON null gives "null", which hides the map link
        JSONObject order = response.getJSONObject("Order");
        // opt also returns null for a missing key, and String.valueOf then gives "null", so a
        // missing coordinate hides the link too; a reply with no Order object throws just above
        // and lands in the catch in onSuccess.
        DetailsMissionActivity.Latitude = String.valueOf(order.opt("Latitude"));
        DetailsMissionActivity.Longitude = String.valueOf(order.opt("Longitude"));
        boolean noPlace = DetailsMissionActivity.Latitude.contains("null") || DetailsMissionActivity.Longitude.contains("null");
        ui.txtAddressInMap.setVisibility(noPlace ? View.GONE : View.VISIBLE);
    }
}
