package ir.eltevan.app.chidane.service;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Models.CallRequest;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerService extends BaseService {

    /** Asks the shop to call the customer back; the handler gets the request's id. */
    public void postCallRequest(CallRequest request, final ApiHandler<Integer> handler) {
        RequestParams params = new RequestParams();
        params.put("Mobile", request.mobile);
        params.put("Phone", request.phone);
        params.put("Type", String.valueOf(request.type));
        getAsyncClient().post(Urls.CallRequests, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handler.handle(response.optInt("Id"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.handleError(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handler.handleError(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                handler.handleError(statusCode);
            }
        });
    }
}
