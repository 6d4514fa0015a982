/*
 * Requests customer info asynchronously with the client from BaseService and reports back through
 * an ApiHandler callback. A successful JSON object response is copied field by field into a new
 * User and passed to handler.handle. Any failure, whatever the shape of its body, gives
 * handler.handleError only the status code. handler.finish is called from onFinish once the
 * request completes.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends BaseService {

    public void getInfo(final ApiHandler<User> handler) {
        getAsyncClient().get("https://api.shop.example/customer/info", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only IsActive is read with getBoolean, which throws JSONException if the key is
                // missing or not a boolean. In that case handle is never called for this response
                // and only the stack trace is printed.
                try {
                    User user = new User();
                    user.Username = Utils.optString(response, "UserName");
                    user.Address = Utils.optString(response, "Address");
                    user.FirstName = Utils.optString(response, "FirstName");
                    user.LastName = Utils.optString(response, "LastName");
                    user.PostalCode = Utils.optString(response, "PostalCode");
                    user.Cell = Utils.optString(response, "Cell");
                    user.province = Utils.optString(response, "Province");
                    user.city = Utils.optString(response, "City");
                    user.district = Utils.optString(response, "District");
                    user.hood = Utils.optString(response, "Hood");
                    user.PhoneNumber = Utils.optString(response, "PhoneNumber");
                    user.Email = Utils.optString(response, "Email");
                    user.Description = Utils.optString(response, "Description");
                    user.StartDate = Utils.optString(response, "StartDate");
                    user.Longitude = Utils.optString(response, "Longitude");
                    user.Latitude = Utils.optString(response, "Latitude");
                    // optInt without a default yields 0 when IntId or GroupId is absent or not
                    // numeric, the same result as the explicit 0 defaults used for the ids below.
                    user.IntId = response.optInt("IntId");
                    user.GroupId = response.optInt("GroupId");
                    user.isActive = response.getBoolean("IsActive");
                    user.cityId = response.optInt("CityId", 0);
                    user.provinceId = response.optInt("ProvinceId", 0);
                    user.districtId = response.optInt("DistrictId", 0);
                    user.hoodId = response.optInt("HoodId", 0);
                    // DepotId is read as a long, unlike the other ids, so values beyond int range
                    // are kept.
                    user.depotId = response.optLong("DepotId", 0);
                    handler.handle(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The three overloads cover a plain-text, JSON object or JSON array error body. Each
            // one discards the body and forwards only the status code.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.handleError(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.handleError(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.handleError(statusCode);
            }

            // Finishing here rather than in each callback means finish runs after the success and
            // failure paths alike, including when parsing throws.
            @Override
            public void onFinish() {
                handler.finish();
            }
        });
    }

}
