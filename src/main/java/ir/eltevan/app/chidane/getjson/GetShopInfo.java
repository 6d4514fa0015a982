/*
 * Loads the shop's settings from the server, caches the JSON to a file, and then reads that file
 * back to fill static settings in MySettings, G and SharedPanel before moving the current activity
 * to the next screen. Creating an instance starts the request. A successful response is written to
 * the cache on a background task and then read from the cache, so online and offline data go
 * through the same path. If the device is offline or the request fails, an existing cache file is
 * used instead; with no cache, a snackbar offers a retry. Relogin re-authenticates with stored
 * credentials while the cached data is read. The file also holds a menu list adapter and an image
 * listener that fades each image in the first time it is shown.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.MessagesActivity;
import ir.eltevan.app.chidane.activity.ProfileActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.activity.WebViewMenuActivity;
import ir.eltevan.app.chidane.activity.WelcomeActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HelperCalendar;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.PicType;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;
import ir.eltevan.app.chidane.service.ItemMenuPart2;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ItemShopInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Instances exist only to run one load; the results live in static fields that other classes read.
 */
public class GetShopInfo {
    /**
     * ReadJson appends one ItemShopInfo on each call and nothing here clears the list, so repeated
     * loads add more entries.
     */
    public static ArrayList<ItemShopInfo> info = new ArrayList<>();
    /**
     * Set to true only in the network onSuccess handler, and nothing shown sets it back to false.
     * While it is false, ReadJson leaves isAuthenticated and loginRequired as they were.
     */
    public static boolean success = false;
    public static boolean loggedIn = false;
    /**
     * One shared listener, so the record of which images were already shown covers every image
     * load that uses it.
     */
    public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Shared, stateful converter: GregorianToPersian stores the converted date, and toString reads
     * it back afterwards.
     */
    private static HelperCalendar jCal = new HelperCalendar();
    /**
     * Set by onSuccess before GetJson runs; GetJson writes this field to disk rather than its own
     * parameter.
     */
    JSONObject ResponseJson;
    /**
     * Cache file name, appended to G.DIR_FILE_JSON to build the path for both writing and reading.
     */
    private String SdPath;
    /**
     * When true, SyncHttpClient is used, so the request and its handlers run on the calling thread
     * before the constructor returns.
     */
    private boolean syncClient;

    /**
     * Uses varargs so that new GetShopInfo() means asynchronous; only the first argument is read.
     * SdPath must be set before getApi runs, because the handler builds the cache path from it as
     * soon as the request starts.
     */
    public GetShopInfo(boolean... _syncClient) {
        if (_syncClient.length > 0) {
            syncClient = _syncClient[0];
        }
        SdPath = "ShopInfo.dll";
        getApi();
    }

    /**
     * Maps the shop-info JSON into MySettings, an ItemShopInfo and SharedPanel preferences. Keys
     * read with get* are required: a missing one throws a JSONException, which is caught, so the
     * assignments made before it stay and the later ones are skipped. The locale switch and the
     * progress stop come after the try, so they run even when parsing fails.
     */
    public static void ReadJson(JSONObject json) {
        try {

            String Logo = json.getString("logo");
            String dom = json.optString("dom");
            String Longitude = json.optString("Longitude");

            // Only a response that came from the network can change the authentication flag; reads
            // made offline from the cache keep the current value.
            if (success) {
                MySettings.isAuthenticated = json.optBoolean("IsAuthenticated", true);
            }

            String Latitude = json.optString("Latitude");
            String CellNumber = json.optString("CellNumber");


            String ShopName = json.optString("ShopName");
            // The nested setting object is required, and so are its keys read with getBoolean,
            // getString, getInt and getDouble.
            JSONObject setting = json.getJSONObject("setting");
            boolean LeftToRight = setting.getBoolean("LeftToRight");
            boolean ShowCount = setting.getBoolean("ShowCount");
            boolean ShowLastUpdate = setting.getBoolean("ShowLastUpdate");
            boolean ShowDiscount = setting.getBoolean("ShowDiscount");
            boolean ShowRate = setting.getBoolean("ShowRate");
            String UpdateTime = setting.getString("UpdateTime");
            // Defaults to a hex colour with no leading '#'; the '#' is added when the colour is
            // parsed further down.
            String UpdateColor = setting.optString("UpdateColor", "dddddd");
            String Contact = setting.optString("Contact");
            String FileAddress = setting.optString("FileAddress");
            int PicSizing = setting.getInt("PicSizing");
            Double PostCost = setting.getDouble("PostCost");
            int PostType = setting.optInt("PostType", 2);
            Double TaxCost = setting.getDouble("TaxCost");
            boolean ShowPrice = setting.optBoolean("ShowPrice");
            boolean EnableOrder = setting.optBoolean("EnableOrder");
            boolean InternalBrowser = setting.optBoolean("InternalBrowser");
            String ProductNotAvailableText = setting.optString("ProductNotAvailableText");
            String ProductAvailableText = setting.optString("ProductAvailableText");
            String ProductForbiddenText = setting.optString("ProductForbiddenText");
            String ForbidText = setting.optString("ForbidText");
            String ForbidPriceText = setting.optString("ForbidPriceText");
            // optLong gives 0 when the key is absent. The routing in getFromCard treats 0 as 'no
            // depot chosen'.
            MySettings.DepotId = json.optLong("DepotId");

            if (success) {
                MySettings.loginRequired = setting.optBoolean("LoginRequired", false);
            }
            Log.d("", "ReadJson: " + MySettings.loginRequired);
            // optString gives an empty string for a missing key and the text "null" for a JSON
            // null. Either case keeps the text already in MySettings.
            if (ProductNotAvailableText.length() > 0 & !ProductNotAvailableText.equals("null"))
                MySettings.ProductNotAvailableTex = ProductNotAvailableText;

            if (ProductAvailableText.length() > 0 & !ProductAvailableText.equals("null"))
                MySettings.ProductAvailableText = ProductAvailableText;

            if (ProductForbiddenText.length() > 0 & !ProductForbiddenText.equals("null"))
                MySettings.ProductForbiddenText = ProductForbiddenText;

            if (ForbidText.length() > 0 & !ForbidText.equals("null"))
                MySettings.ForbidText = ForbidText;

            if (ForbidPriceText.length() > 0 & !ForbidPriceText.equals("null"))
                MySettings.ForbidPriceText = ForbidPriceText;


            // Required key; if it is missing, the settings that follow are not applied.
            MySettings.ShowSelectProvince = setting.getBoolean("ShowSelectProvince");
            MySettings.DepotText = Utils.optString(setting, "DepotText");
            MySettings.enableWallet = setting.optBoolean("EnableWallet");
            // If the server sends no depot label or a blank one, a fixed default label is used.
            if (Utils.isNullOrWhitespace(MySettings.DepotText)) {
                MySettings.DepotText = "انبار";
            }

            ItemShopInfo oItem = new ItemShopInfo();
            oItem.logo = Logo;
            oItem.left_to_right = LeftToRight;
            oItem.show_count = ShowCount;
            oItem.pic_sizing = PicSizing;
            oItem.update_time = UpdateTime;
            oItem.show_last_update = ShowLastUpdate;
            oItem.show_discount = ShowDiscount;
            oItem.post_cost = PostCost;
            oItem.tax_cost = TaxCost;

            oItem.domin = dom;
            MySettings.domain = dom;


            MySettings.showPrice = ShowPrice;
            MySettings.enableOrder = EnableOrder;
            MySettings.postCost = PostCost;
            MySettings.taxCost = TaxCost;
            MySettings.isShowDiscount = ShowDiscount;
            MySettings.latitude = Latitude;

            // The server sends a 'hide' flag, so it is inverted here; an absent key means the
            // referrer field is shown.
            MySettings.showUserReagent = !setting.optBoolean("HidePresentor", false);

            MySettings.longitude = Longitude;
            MySettings.cell_number = Utils.optString(json, "CellNumber");
            MySettings.Phone1 = Utils.optString(json, "PhoneNumber");
            MySettings.Phone2 = Utils.optString(json, "Phone2");
            // Required key at the top level of the JSON, not inside setting.
            MySettings.numFaqc = json.getInt("NumFaqc");
            MySettings.SelectDepot = setting.getBoolean("SelectDepot");
            MySettings.DepotInProfile = setting.getBoolean("DepotInProfile");
            MySettings.showRate = ShowRate;
            MySettings.shop_name = ShopName;
            MySettings.internalBrowser = InternalBrowser;
            oItem.show_price = ShowPrice;
            MySettings.Contact = Contact;
            MySettings.CurrencyUnit = setting.optInt("CurrencyUnit");
            MySettings.MinTotalPriceOrder = json.optDouble("MinTotalPriceOrder", 0.0);
            MySettings.HideOrderDetailDelivery = setting.optBoolean("HideOrderDetailDelivery");
            MySettings.EnableTwoFactorVerification = setting.optBoolean("EnableTwoFactorVerification");
            MySettings.PayLater = setting.optBoolean("PayLater");
            MySettings.HidePostalCode = setting.optBoolean("HidePostalCode");


            // -1 marks 'no delivery status sent'; the two flags after it default to false.
            MySettings.deliveStatus = json.optInt("DeliverStatus", -1);
            MySettings.deliverLocationEnabled = json.optBoolean("DeliverLocationEnable", false);
            MySettings.deliverStatusEnabled = json.optBoolean("DeliverStatusEnable", false);

            MySettings.enableGuild = json.optBoolean("EnableGuild");
            MySettings.enableShopType = json.optBoolean("EnableShopType");
            MySettings.enableFullRegister = json.optBoolean("EnableFullCustomerRegister");

            // Only ever switches district and neighbourhood on; a true value set earlier is kept
            // even if full registration is later turned off.
            if (MySettings.enableFullRegister) {
                MySettings.showDistrictAndHood = true;
            }
            MySettings.nationalCodeRequired = setting.optBoolean("NationalCodeRequired");

            // Checks isNull so that a missing key or a JSON null keeps the welcome text already
            // set, instead of storing the text "null".
            if (!setting.isNull("WelcomeText")) {
                MySettings.WelcomeText = setting.optString("WelcomeText");
            }

            // Units 0, 1 and 2 each map to a fixed currency label; any other value leaves Currency
            // unchanged.
            if (MySettings.CurrencyUnit == 0) {
                MySettings.Currency = "تومان";
            } else if (MySettings.CurrencyUnit == 1) {
                MySettings.Currency = "ریال";
            } else if (MySettings.CurrencyUnit == 2) {
                MySettings.Currency = "درهم";
            }

            // The same instance goes into both lists.
            G.item_shopinfo.add(oItem);
            info.add(oItem);

            SharedPanel.WriteStatusCount(ShowCount);

            // The server's text direction is saved only while the default language is active.
            // Otherwise the direction the user stored wins and replaces LeftToRight for the
            // last-update label below.
            if (SharedPanel.readIsDefaultLanguage()) {
                SharedPanel.WriteLeftToRight(LeftToRight);
            } else {
                LeftToRight = SharedPanel.ReadLeftToRight();
            }

            if (ShowLastUpdate) {
                String LastUpdate = oItem.update_time;
                String ti = "";
                // The offsets assume "yyyy-MM-ddTHH:mm:ss". For a 19-character value, year =
                // substring(0,4), month = substring(5,7), day = substring(8,10) and ti =
                // substring(11,16), which is HH:mm. Values of 9 characters or fewer are shown as
                // they are, with no time part.
                if (LastUpdate.length() > 9) {
                    // convert the Gregorian date part to the Persian calendar
                    ti = LastUpdate.substring(11, LastUpdate.length() - 3);
                    int year = Integer.parseInt(LastUpdate.substring(0, LastUpdate.length() - 15));
                    int month = Integer.parseInt(LastUpdate.substring(5, LastUpdate.length() - 12));
                    int day = Integer.parseInt(LastUpdate.substring(8, LastUpdate.length() - 9));
                    jCal.GregorianToPersian(year, month, day);
                    LastUpdate = jCal.toString();
                }
                MySettings.LastUpdate = LastUpdate + " " + ti;
                // Writes straight to a static view on the splash screen, so this branch needs
                // SplashScreenActivity.txtLastUpdate to be set.
                if (!UpdateColor.equals("null")) {
                    SplashScreenActivity.txtLastUpdate.setTextColor(Color.parseColor("#" + UpdateColor));
                }

                // Left-to-right layouts show the raw Gregorian value with 'T' replaced by two
                // spaces; otherwise the converted Persian date is shown.
                if (LeftToRight) {
                    String LastDate = oItem.update_time;
                    LastDate = LastDate.replaceAll("T", "  ");
                    SplashScreenActivity.txtLastUpdate.setText("Last Update : " + LastDate + " " + ti);
                } else {
                    SplashScreenActivity.txtLastUpdate.setText("آخرین بروزرسانی : " + LastUpdate + " " + ti);

                }
            }

            // Saves the picture sizing and applies it to PicType, so images use it in this session
            // and the next.
            SharedPanel.WritePicSizing(PicSizing);
            PicType.setType(PicSizing);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Chooses the locale from the stored direction, not from the JSON, so it is set even after
        // a parse error.
        if (SharedPanel.ReadLeftToRight()) {
            G.setLocale("en");
        } else {
            G.setLocale("fa");
        }
        CustomProgress.Stop();
    }

    /**
     * Logs in again with a new cookie store that is cleared first, so no old session cookie is
     * sent. The call is asynchronous and returns at once. getFromCard reads the resulting flags
     * 1500 ms later, so it sees them only if the response has arrived by then.
     */
    public static void Relogin(final String UserName, final String Password) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        final PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        myCookieStore.clear();
        client.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("UserName", UserName);
        params.put("Password", Password);
        String url = "https://shop.example/customer/login";
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing or null result does nothing, and the stored login stays.
                boolean isNull = response.isNull("result");
                try {
                    if (!isNull) {
                        int result = response.getInt("result");
                        boolean isActive = response.optBoolean("IsActive", false);
                        String FirstName;

                        if (!response.isNull("FirstName")) {
                            FirstName = response.getString("FirstName");
                        } else {
                            // Uses the user name as the display name when the server sends no
                            // first name.
                            FirstName = UserName;
                        }

                        int Type = response.optInt("Type");
                        int roleId = response.optInt("roleId");
                        long DepotId = response.optLong("DepotId");
                        // Session state is written only if result is 1, the account is active and
                        // G.saveLoginInfo accepts the cookies. A different result or an inactive
                        // account clears the stored login; a rejected save changes nothing.
                        if (result == 1) {
                            if (isActive) {

                                boolean authenticated = G.saveLoginInfo(myCookieStore, UserName, Password);
                                if (authenticated) {
                                    // Type 0 is a normal customer; any other type sets the mission
                                    // flag, which is also saved.
                                    if (Type == 0) {
                                        MySettings.isMission = false;
                                    } else {
                                        MySettings.isMission = true;
                                    }
                                    SharedPanel.writeIsMission(MySettings.isMission);
                                    SharedPanel.WriteStateLogin(true);
                                    SharedPanel.Write("User", "UserName", UserName);
                                    SharedPanel.Write("User", "Password", Password);
                                    SharedPanel.Write("User", "FirstName", FirstName);
                                    SharedPanel.Write("User", "roleId", String.valueOf(roleId));
                                    SharedPanel.Write("User", "DepotId", String.valueOf(DepotId));
                                    MySettings.MinTotalPriceOrder = response.optDouble("MinTotalPriceOrder", 0.0);

                                    CustomProgress.Stop();
                                    MySettings.isAuthenticated = true;
                                    MySettings.DepotId = DepotId;
                                }
                            } else {
                                SharedPanel.clearLogin();
                            }
                        } else {
                            SharedPanel.clearLogin();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failed requests only pass through to the base handler, so the stored login and the
            // flags stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Sends the GET with the shared headers. onStart uses the cache at once when the device is
     * offline. onSuccess caches the response and reads it back. Each failure path falls back to
     * the cache, or shows the retry snackbar when there is no cache.
     */
    public void getApi() {

        AsyncHttpClient client;

        if (syncClient) {
            client = new SyncHttpClient();
        } else {
            client = new AsyncHttpClient();
        }
        Utils.SetHeaders(client);
        String url = "https://shop.example/customer/shopinfo";


        client.get(url, new JsonHttpResponseHandler() {

            // The path is fixed when the handler is created, which uses the SdPath value at that
            // moment.
            File file = new File(G.DIR_FILE_JSON + SdPath);
            // Records that onStart already loaded the cache, so a later failure does not run
            // getFromCard, with its routing, a second time.
            boolean fromCard;

            @Override
            public void onStart() {
                // Offline with a cache present: the cached data is applied right away, and the
                // request is still sent.
                if (file.exists() && !G.checkOnlineState()) {
                    fromCard = true;
                    getFromCard(SdPath);
                }

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Does not parse here; GetJson writes the response to the cache file first and
                // then reads it through getFromCard.
                super.onSuccess(statusCode, headers, response);
                ResponseJson = response;
                success = true;
                new GetJson().execute(response);

            }

            // Each of the three failure overloads (text, array or object error body) does the same
            // thing: use the cache if it exists and was not used yet, or else show the retry
            // snackbar.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                File file = new File(G.DIR_FILE_JSON + SdPath);
                if (file.exists()) {
                    if (!fromCard)
                        getFromCard(SdPath);
                } else {
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                }
                super.onFailure(statusCode, headers, responseString, throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                File file = new File(G.DIR_FILE_JSON + SdPath);
                if (file.exists()) {
                    if (!fromCard)
                        getFromCard(SdPath);
                } else {
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                File file = new File(G.DIR_FILE_JSON + SdPath);
                if (file.exists()) {
                    if (!fromCard)
                        getFromCard(SdPath);
                } else {
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                }
            }

        });


    }

    /**
     * Starts the splash and user-info loaders, re-authenticates with the stored credentials, and
     * schedules routing 1500 ms later. It then parses the cache file at once with ReadJson.
     * Because routing is delayed and ReadJson is not, routing sees the flags ReadJson just set.
     */
    private void getFromCard(String SdPath) {

        new GetSplash();
        new GetUserInfoInSplash();


        String userName = SharedPanel.Read("User", "UserName");
        String password = SharedPanel.Read("User", "Password");
        Relogin(userName, password);

        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Routing checks in this order: login required but not authenticated, pending
                // product link, pending product group, depot still to be chosen, pending message
                // screen, then the main activity. Each branch starts one activity and finishes the
                // current one.
                if (MySettings.loginRequired && !MySettings.isAuthenticated) {
                    if (!Utils.isNullOrWhitespace(G.cookie) && !Utils.isInternetAvailable()) {
                        if (MySettings.DepotId == 0
                                && MySettings.DepotInProfile
                                && MySettings.SelectDepot
                                && MySettings.isAuthenticated) {
                            Intent i = new Intent(G.context, ProfileActivity.class);
                            i.putExtra("dep", 0);
                            i.putExtra("dep", "0");
                            G.currentActivity.startActivity(i);
                            G.currentActivity.finish();
                        } else {
                            Intent i = new Intent(G.context, IntentFactory.mainActivity());
                            G.currentActivity.startActivity(i);
                            G.currentActivity.finish();
                        }
                    } else {
                        Intent i = new Intent(G.context, WelcomeActivity.class);
                        G.currentActivity.startActivity(i);
                        G.currentActivity.finish();
                    }

                } else if (G.ItemProduct != null) {
                    Intent i = IntentFactory.ProductIntent();
                    ItemProducts item = G.ItemProduct;
                    i.putExtra("IdProduct", item.id);
                    i.putExtra("Expire", item.expire);
                    i.putExtra("Type", 5);
                    i.putExtra("Forbid", true);
                    G.ItemProduct = null;

                    G.currentActivity.startActivity(i);
                    G.currentActivity.finish();
                } else if (G.GroupProduct != null) {
                    Intent i = new Intent(G.context, ListProductActivity.class);
                    ItemDynamicListsHome item = G.GroupProduct;
                    i.putExtra("IdParentProduct", item.id);
                    i.putExtra("IsList", true);
                    i.putExtra("Title", item.name);
                    i.putExtra("Expire", item.expire);
                    // The pending group is cleared for the same reason, before its list opens.
                    G.GroupProduct = null;

                    G.currentActivity.startActivity(i);
                    G.currentActivity.finish();


                } else if (MySettings.DepotId == 0
                        && MySettings.DepotInProfile
                        && MySettings.SelectDepot
                        && MySettings.isAuthenticated) {
                    Intent i = new Intent(G.context, ProfileActivity.class);

                    i.putExtra("dep", "0");
                    G.currentActivity.startActivity(i);
                    G.currentActivity.finish();

                } else if (G.GotoMsg) {
                    Intent i = new Intent(G.context, MessagesActivity.class);
                    G.currentActivity.startActivity(i);
                    G.currentActivity.finish();

                } else {
                    Intent i = new Intent(G.context, IntentFactory.mainActivity());
                    G.currentActivity.startActivity(i);
                    G.currentActivity.finish();
                }

            }

        }, 1500);

        // Runs at once, before the delayed routing. Only a JSONException is caught here.
        try {
            File file = new File(G.DIR_FILE_JSON + SdPath);

            String ReadFile = G.readFile(file);
            JSONObject json = new JSONObject(ReadFile);
            ReadJson(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows an indefinite snackbar with a refresh action. The action shows a new progress dialog
     * and builds a new asynchronous GetShopInfo, which runs the whole load again. The locale is
     * set to "fa" before the strings are read.
     */
    public void showSnackBar(View view) {
        G.setLocale("fa");
        CustomProgress.Stop();
        Snackbar bar = Snackbar.with(G.context)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet))
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {

                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        new CustomProgress(G.currentActivity);
                        new GetShopInfo();
                    }
                });
        // Right-to-left by default, switched to left-to-right when that direction is stored.
        bar.setTextDirection(View.TEXT_DIRECTION_RTL);
        bar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        bar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        if (SharedPanel.ReadLeftToRight()) {
            bar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        SnackbarManager.show(bar, G.currentActivity);
    }

    /**
     * Adapter for menu rows. getView takes each row's item from G.item_menu_part2 by position
     * instead of from the adapter's own list, so that list must match the adapter's items in order
     * and length.
     */
    public class ListAdapter extends ArrayAdapter<ItemMenuPart2> {

        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            ItemMenuPart2[] obj = new ItemMenuPart2[]{new ItemMenuPart2()};
            Arrays.sort(obj);
        }

        public ListAdapter(Context context, int resource, List<ItemMenuPart2> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses the recycled view; a new one is inflated only when none is given.
            if (v == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                v = layoutInflater.inflate(R.layout.item_menu, null);
            }
            final ItemMenuPart2 p = G.item_menu_part2.get(position);

            TextView TxtTitle = v.findViewById(R.id.txtTitleMenu);
            ImageView image = v.findViewById(R.id.imgMenuItem);
            ProgressBar progress = v.findViewById(R.id.progressMenu);
            // The title is set only when the item is non-null; the click handler below uses the
            // same item.
            if (p != null) {
                TxtTitle.setText(p.title);
            }

            // A tap opens the menu HTML in WebViewMenuActivity and closes the right-hand drawer if
            // it is open, which needs SetNavigationDrawer.drawerLayout to be set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i =new Intent(G.context, WebViewMenuActivity.class);
                    i.putExtra("TypeHtml",p.title);
                    i.putExtra("Content",p.content);
                    G.currentActivity.startActivity(i);

                    if (SetNavigationDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT))
                        SetNavigationDrawer.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });


            return v;

        }
    }

    /**
     * doInBackground writes ResponseJson to the cache file off the UI thread. onPostExecute runs
     * on the UI thread after the write, so getFromCard reads the new file and routing starts from
     * the UI thread.
     */
    private class GetJson extends AsyncTask<JSONObject, Void, String> {
        @Override
        protected String doInBackground(JSONObject... params) {
            G.createCacheFile(G.context, SdPath, ResponseJson.toString());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            getFromCard(SdPath);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading in this process.
     * Later loads of the same URI appear without animation.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list because image callbacks can come from several loads. Entries are
         * never removed, so the list grows with each new URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads deliver a null bitmap; they are skipped, so that URI can still fade in
            // later.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
