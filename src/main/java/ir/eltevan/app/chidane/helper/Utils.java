/*
 * Static helpers used across screens: request headers, input checks, number and date text, price
 * display, cart pruning from an order review, cached responses, the device IP and profile posting.
 * The header methods work on the AsyncHttpClient each caller creates: SetHeaders first, then
 * SetShopHeader to replace the shop. Profile saves build shared parameters in profileParams and
 * post them through postProfile with the same headers.
 */
package ir.eltevan.app.chidane.helper;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.custom.customFunction;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Server date-time pattern, as in "2018-03-21T10:05:00", used both to format the current time
     * and to parse expiry dates.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** The shop, device and (when logged in) session cookie headers every request carries. */
    public static void SetHeaders(AsyncHttpClient client) {
        client.addHeader(Urls.SHOP_ID_Key, Urls.SHOP_ID);
        client.addHeader(Urls.DEVICE_TYPE_KEY, Urls.DEVICE_TYPE);
        // G.cookie is blank when logged out, so no Cookie header is sent then.
        if (!isNullOrWhitespace(G.cookie))
            client.addHeader("Cookie", ".AspNet.ApplicationCookie=" + G.cookie);
    }

    /** Sends the request for another shop's cart; a blank id keeps the app's own shop. */
    public static void SetShopHeader(AsyncHttpClient client, String shopId) {
        if (!isNullOrWhitespace(shopId)) {
            // Removing first leaves a single shop header; this must run after SetHeaders, or the
            // default shop header would be added back after it.
            client.removeHeader(Urls.SHOP_ID_Key);
            client.addHeader(Urls.SHOP_ID_Key, shopId);
        }
    }

    public static boolean isNullOrWhitespace(String s) {
        // Null, "" and spaces-only text all count as blank.
        return s == null || s.trim().isEmpty();
    }

    /** The value as text, "" for a missing key or JSON null. */
    public static String optString(JSONObject json, String key) throws JSONException {
        return BaseMapper.optString(json, key);
    }

    /** 11 digits starting with 0, as a landline with area code or a mobile number. */
    public static boolean validPhone(String phone) {
        // "02112345678" passes; "2112345678" (10 digits) and "+982112345678" fail.
        return phone != null && phone.matches("0[0-9]{10}");
    }

    public static boolean validMobile(String mobile) {
        return mobile != null && new customFunction().validCellPhone(mobile);
    }

    /** Iranian national code: 10 digits whose last one is the check digit of the first nine. */
    public static boolean checkNationalCode(String code) {
        // Anything but exactly ten ASCII digits is rejected before the arithmetic.
        if (code == null || !code.matches("[0-9]{10}"))
            return false;
        int sum = 0;
        // Weights run from 10 down to 2, e.g. 123456789 gives 10+18+24+28+30+30+28+24+18 = 210.
        for (int i = 0; i < 9; i++)
            sum += (code.charAt(i) - '0') * (10 - i);
        int r = sum % 11, check = code.charAt(9) - '0';
        // A remainder below 2 must equal the check digit, otherwise 11 minus it: 210 % 11 = 1, so
        // "1234567891" is valid.
        return r < 2 ? check == r : check == 11 - r;
    }

    public static String currencyUnit() {
        return MySettings.Currency;
    }

    /**
     * The number grouped by thousands, with two decimals only when MySettings.showDecimal is set,
     * then a space and the currency unit.
     */
    public static String toCurrency(double amount) {
        return G.setNumberDecimal(amount) + " " + currencyUnit();
    }

    public static String toCurrency(String amount) {
        // Text that cannot be parsed shows as 0 with the unit.
        return toCurrency(tryParse(amount));
    }

    /** The number in the text (thousands commas allowed), 0 when there is none. */
    public static double tryParse(String s) {
        try {
            // "1,250.5" gives 1250.5; null or "abc" throw inside the try and give 0.
            return Double.parseDouble(s.replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int tryParseInt(String s) {
        try {
            // Surrounding spaces are allowed, but "12.5", "1,000" and null all give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String ToPersianNumber(String s) {
        return new customFunction().convertNumToPersian(s);
    }

    /** Persian and Arabic digits to 0-9. */
    public static String ToEnglishNumber(String s) {
        // Null passes through; every character outside the two digit ranges stays as it is.
        if (s == null)
            return null;
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < b.length(); i++) {
            char c = b.charAt(i);
            // Extended Arabic-Indic (Persian) digits U+06F0 to U+06F9 and Arabic-Indic digits
            // U+0660 to U+0669 map by offset, e.g. U+06F5 becomes '5'.
            if (c >= '\u06F0' && c <= '\u06F9')
                b.setCharAt(i, (char) (c - '\u06F0' + '0'));
            else if (c >= '\u0660' && c <= '\u0669')
                b.setCharAt(i, (char) (c - '\u0660' + '0'));
        }
        return b.toString();
    }

    /** A server date ("2018-03-21T10:00:00") as a Persian date and time in Persian digits. */
    public static String converDate(String date) {
        return new customFunction().convertDate(date);
    }

    public static String converDate() {
        // The current time, formatted in the device's time zone, then converted like a server
        // date.
        return converDate(new SimpleDateFormat(DATE_FORMAT).format(new java.util.Date()));
    }

    public static boolean isExpired(String date) throws ParseException {
        // A date not matching DATE_FORMAT throws ParseException; the comparison uses the device's
        // time zone.
        return new SimpleDateFormat(DATE_FORMAT).parse(date).before(new java.util.Date());
    }

    /** Picture links from the server are relative to the image host. */
    public static String BuildUrl(String link) {
        // Null stays null, and "https" links also start with "http" and pass unchanged. "/a.jpg"
        // becomes Urls.IMAGE + "/a.jpg", with no slash added or removed.
        return link == null || link.startsWith("http") ? link : Urls.IMAGE + link;
    }

    public static void setImage(String link, ImageView imageView) {
        ImageLoader.getInstance().displayImage(BuildUrl(link), imageView, G.options);
    }

    public static String createProductUrl(long id) {
        // Always an http link on MySettings.domain, under the /fa/product/ path.
        return "http://" + MySettings.domain + "/fa/product/" + id;
    }

    /** Shows the price, or the discounted price with the old one struck through. */
    public static void showPrice(double price, double offPrice, TextView txtPrice, TextView txtOffPrice) {
        // Exact double comparison: any difference, even an offPrice above price, shows both
        // prices.
        if (offPrice != price) {
            txtOffPrice.setVisibility(View.VISIBLE);
            txtOffPrice.setText(toCurrency(price));
            txtOffPrice.setPaintFlags(txtOffPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPrice.setText(toCurrency(offPrice));
        } else {
            txtOffPrice.setVisibility(View.GONE);
            txtPrice.setText(toCurrency(price));
        }
    }

    public static String deliverStatus(int status) {
        // Status codes 0, 1 and 2 each have their own label; any other code gets the fallback
        // label.
        switch (status) {
            case 0:
                return "آماده";
            case 1:
                return "غیر آماده";
            case 2:
                return "در حال ارسال";
            default:
                return "نامشخص";
        }
    }

    /** Drops from the cart the items the order review reports as no longer available. */
    public static void RemoveDeletedFromCart(JSONObject response) {
        JSONArray deleted = response.optJSONArray("Deleted");
        // Without a Deleted array the cart and the stored pins stay untouched.
        if (deleted == null)
            return;
        for (int i = 0; i < deleted.length(); i++) {
            JSONObject d = deleted.optJSONObject(i);
            // Iterates a copy because RemoveCartItem removes from G.Pins during the loop. A pin is
            // removed only when all four ids match, and ids missing from the response read as 0.
            for (OrderProductPin p : new ArrayList<>(G.Pins))
                if (p.ProductId == d.optInt("ProductId") && p.SizeId == d.optInt("SizeId")
                        && p.ColorId == d.optInt("ColorId") && p.DistributionId == d.optInt("DistributionId"))
                    G.RemoveCartItem(p);
        }
        // The stored cart is written once, after all removals.
        SharedPanel.writePins();
    }

    /** A response cached under G.DIR_FILE_JSON. */
    public static String getFromCard(String name) throws FileNotFoundException {
        File file = new File(G.DIR_FILE_JSON + name);
        // Throws instead of returning "", so callers can tell a missing cache from an empty one;
        // readFile still gives "" on a read error.
        if (!file.exists())
            throw new FileNotFoundException(file.getPath());
        return G.readFile(file);
    }

    public static boolean isInternetAvailable() {
        return G.checkOnlineState();
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            // The first hit in interface order wins; with useIPv4 false the first non-IPv4 address
            // is returned. Any exception, or no match, gives "".
            for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(n.getInetAddresses()))
                    if (!a.isLoopbackAddress() && (a instanceof Inet4Address) == useIPv4)
                        return a.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Full profile (full customer registration): adds area, guild, shop type and shop info. */
    public static void SaveProfile(User user, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
        // Full profile: the base fields first, then area, guild, shop type and shop info.
        RequestParams params = profileParams(user);
        params.put("DistrictId", user.districtId);
        params.put("HoodId", user.hoodId);
        params.put("GuildId", user.guildId);
        params.put("ShopType", user.shopType);
        params.put("Info.LicencePic", user.getLicencePic());
        params.put("Info.Business", user.getBusiness());
        postProfile(params, handler);
    }

    public static void SaveBasicProfile(User user, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
        // Basic profile: only the base fields from profileParams.
        postProfile(profileParams(user), handler);
    }

    private static RequestParams profileParams(User user) {
        RequestParams params = new RequestParams();
        params.put("UserName", user.Username);
        params.put("FirstName", user.FirstName);
        params.put("LastName", user.LastName);
        params.put("Email", user.Email);
        params.put("PhoneNumber", user.Phone);
        params.put("Cell", user.Mobile);
        params.put("PostalCode", user.PostalCode);
        params.put("Address", user.Address);
        params.put("Description", user.Description);
        params.put("CityId", user.cityId);
        params.put("ProvinceId", user.provinceId);
        params.put("Longitude", user.Longitude);
        params.put("Latitude", user.Latitude);
        params.put("NationalCode", user.getNationalCode());
        params.put("DepotId", user.DepotId);
        return params;
    }

    private static void postProfile(RequestParams params, JsonHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The headers, cookie included, are added before the post so the server knows the user.
        SetHeaders(client);
        client.post(Urls.EDIT_PROFILE, params, handler);
    }

    /** Keeps the name shown in the menu and the login name up to date after a profile save. */
    public static void SaveUserName(String firstName, String userName) {
        // The first name is always written, even when blank. A blank user name is skipped so the
        // stored login name is not erased.
        SharedPanel.Write("User", "FirstName", firstName);
        if (!isNullOrWhitespace(userName))
            SharedPanel.Write("User", "UserName", userName);
    }
}
