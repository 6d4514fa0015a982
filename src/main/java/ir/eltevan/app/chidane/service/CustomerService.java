package ir.eltevan.app.chidane.service;

import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Models.CallRequest;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustomerService extends BaseService {

    /** Asks the shop to call the customer back; the handler gets the request's id. */
    public void postCallRequest(CallRequest request, final ApiHandler<Integer> handler) {
        RequestParams params = new RequestParams();
        params.put("Mobile", request.mobile);
        params.put("Phone", request.phone);
        params.put("Type", String.valueOf(request.type));
        getClient().post(Urls.CallRequests, params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handler.handle(response.optInt("Id"));
            }
        });
    }

    /** Tells the shop whether the delivery man is ready (0) or not (1) for new missions; the handler gets the HTTP status. */
    public void deliverStatus(int status, final ApiHandler<Integer> handler) {
        RequestParams params = new RequestParams();
        params.put("Status", status);
        getClient().post(Urls.DELIVERY + "/status", params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handler.handle(statusCode);
            }
        });
    }
}
