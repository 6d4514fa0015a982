/*
 * Fills ProfileActivity's static edit texts and InfoBuy's coordinates straight from the response,
 * then gathers the location and business fields into a new User. After the fields are set, the
 * LocHandler is called first with the depot id and then the handler with the User. A failed
 * request shows the fail_service message, whether its error body is text or JSON.
 */
package ir.eltevan.app.chidane.getjson;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.activity.ProfileActivity;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Loads the customer's profile (/customer/info) into ProfileActivity's fields, then hands the
 * depot to the LocHandler and the rest (area, guild, licence...) to the handler.
 */
public class GetUserInfo {

    public GetUserInfo(final ProfileActivity.LocHandler locHandler, final ApiHandler<User> handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.INFO_USER, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject o) {
                try {
                    ProfileActivity.edtUsernameActivityProfile.setText(Utils.optString(o, "UserName"));
                    ProfileActivity.edtNameActivityProfile.setText(Utils.optString(o, "FirstName"));
                    ProfileActivity.edtEmailActivityProfile.setText(Utils.optString(o, "Email"));
                    ProfileActivity.edtPhoneActivityProfile.setText(Utils.optString(o, "PhoneNumber"));
                    ProfileActivity.edtMobileActivityProfile.setText(Utils.optString(o, "Cell"));
                    // The loaded mobile, to tell on save whether it changed (SMS check).
                    ProfileActivity.edtMobileActivityProfile.setTag(Utils.optString(o, "Cell"));
                    ProfileActivity.edtPostalCodeActivityProfile.setText(Utils.optString(o, "PostalCode"));
                    ProfileActivity.edtDescriptionActivityProfile.setText(Utils.optString(o, "Description"));
                    ProfileActivity.edtAddressActivityProfile.setText(Utils.optString(o, "Address"));
                    // The coordinates arrive as text and are parsed by Utils.tryParse into the
                    // shared InfoBuy fields, outside the profile screen.
                    InfoBuy.LATITUDE = Utils.tryParse(Utils.optString(o, "Latitude"));
                    InfoBuy.LONGITUDE = Utils.tryParse(Utils.optString(o, "Longitude"));

                    User user = new User();
                    user.provinceId = o.optInt("ProvinceId");
                    user.cityId = o.optInt("CityId");
                    user.districtId = o.optInt("DistrictId");
                    user.hoodId = o.optInt("HoodId");
                    user.province = Utils.optString(o, "Province");
                    user.city = Utils.optString(o, "City");
                    user.district = Utils.optString(o, "District");
                    user.hood = Utils.optString(o, "Hood");
                    user.guildId = o.optLong("GuildId");
                    // A missing ShopType defaults to -1, while the other ids default to 0.
                    user.shopType = o.optInt("ShopType", -1);
                    user.setGuild(Utils.optString(o, "Guild"));
                    user.setBusiness(Utils.optString(o, "Business"));
                    // A missing or JSON null LicencePic passes null rather than a string.
                    user.setLicencePic(o.isNull("LicencePic") ? null : o.getString("LicencePic"));
                    user.setNationalCode(Utils.optString(o, "NationalCode"));
                    // The depot goes to the LocHandler before the User reaches the handler.
                    locHandler.Load(o.optLong("DepotId"));
                    handler.handle(user);
                } catch (JSONException e) {
                    // A JSON error is only printed: the fields already set keep their values, and
                    // the calls after the failing line are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ShowMessage.show(R.string.fail_service);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ShowMessage.show(R.string.fail_service);
            }
        });
    }
}
