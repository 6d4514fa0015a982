/*
 * Application class whose onCreate fills the static context, login cookie, app folders and
 * image-loader setup before screens run. Most other code reads and writes its static fields, such
 * as the cart pins, the selected product options and the item lists. Helpers here cover
 * connectivity and login checks, number formatting, cache files, sharing and device details. A
 * two-second delayed runnable, started and stopped from outside, marks the app as gone to the
 * background.
 */
package ir.eltevan.app.chidane.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;

import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ir.eltevan.app.chidane.Models.Color;
import ir.eltevan.app.chidane.Models.DeliveryMan;
import ir.eltevan.app.chidane.Models.Depot;
import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.ProductCount;
import ir.eltevan.app.chidane.Models.Size;
import ir.eltevan.app.chidane.Models.SizeOption;
import ir.eltevan.app.chidane.Models.SizeValue;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.helper.LocaleHelper;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.service.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;

import org.apache.http.cookie.Cookie;

import www.shixon.com.R;

/**
 * The application: global state shared by all screens, the app folders and small device helpers.
 */
public class G extends Application {

    /**
     * Application context set in onCreate and null before it, so static users must run after
     * onCreate.
     */
    public static Context context;
    /**
     * Used by the sharing helpers to start activities; null until something assigns it.
     */
    public static Activity currentActivity;
    /**
     * Session cookie value; "" means logged out, and SetHeaders sends it only when it is not
     * blank.
     */
    public static String cookie = "";
    /**
     * Posts on the main thread, so the background timer runs there.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public static LayoutInflater inflater;
    public static Typeface typeface;
    public static DisplayImageOptions options;
    public static String DIR_SDCARD, DIR_APP, DIR_FILE_JSON, DIR_PIC, DIR_APK;

    public static int iBadge, iBadgeMessage;
    public static boolean isDrawer, isActivityFound, GotoMsg;
    /**
     * An instance field, unlike the rest; it becomes true after two seconds without a call to
     * stopActivityTransitionTimer.
     */
    public boolean wasInBackground;

    /**
     * The cart; RemoveCartItem keeps PinsShop in step with it.
     */
    public static ArrayList<OrderProductPin> Pins = new ArrayList<>();
    public static ArrayList<OrderProductPin> PinsShop = new ArrayList<>();
    public static SizeViewModel ProductStuff;
    public static ArrayList<ProductCount> productCounts = new ArrayList<>();
    public static ArrayList<Depot> depots = new ArrayList<>();
    public static ArrayList<DeliveryMan> DeliveryMen = new ArrayList<>();
    public static long SizeId, ColorId, CompanyId, DepotId;
    public static Size size;
    public static Color color;
    public static DistributionCompany company;
    public static Depot Depot;
    public static ItemProducts ItemProduct;
    public static ItemDynamicListsHome GroupProduct;

    public static ArrayList<ItemProducts> item_products = new ArrayList<>();
    public static ArrayList<ItemSingleProduct> item_single_product = new ArrayList<>();
    public static ArrayList<ItemGalleryProduct> item_gallery_product = new ArrayList<>();
    public static ArrayList<ItemMenuPart2> item_menu_part2 = new ArrayList<>();
    public static ArrayList<ItemBankPortals> item_bank_portals = new ArrayList<>();
    public static ArrayList<ItemBankAccount> item_bank_account = new ArrayList<>();
    public static ArrayList<ItemDelivery> item_delivery = new ArrayList<>();
    public static ArrayList<ItemPayments> item_payments = new ArrayList<>();
    public static ArrayList<ItemCategory> item_category = new ArrayList<>();
    public static ArrayList<ItemChildCategory> item_child_category = new ArrayList<>();
    public static ArrayList<ItemUserRate> item_user_rate = new ArrayList<>();
    public static ArrayList<ItemBrands> item_brands = new ArrayList<>();
    public static ArrayList<ItemSizeName> item_size_name = new ArrayList<>();
    public static ArrayList<SizeOption> item_size_option = new ArrayList<>();
    public static ArrayList<SizeValue> item_size_value = new ArrayList<>();
    public static ArrayList<ItemShopInfo> item_shopinfo = new ArrayList<>();
    public static ArrayList<ItemShopImage> item_shop_image = new ArrayList<>();
    public static ArrayList<ItemShopImage> item_shop_gallery = new ArrayList<>();
    public static ArrayList<ItemShopImage> item_shop_video = new ArrayList<>();
    public static ArrayList<ItemPollAnswer> item_poll_answer = new ArrayList<>();
    public static ArrayList<ItemPollGroups> item_poll_group = new ArrayList<>();
    public static ArrayList<ItemListShops> item_list_shop = new ArrayList<>();
    public static ArrayList<ItemSpecifications> item_specifications = new ArrayList<>();
    public static ArrayList<ItemShortcutHome> item_shortcut_home = new ArrayList<>();
    public static ArrayList<ItemShortcutHome> item_shortcut_category = new ArrayList<>();
    public static ArrayList<ItemSliderHome> item_slider_home = new ArrayList<>();
    public static ArrayList<ItemSliderHome> item_slider_category = new ArrayList<>();
    public static ArrayList<ItemDynamicListsHome> item_dynamic_lists_home = new ArrayList<>();
    public static ArrayList<ItemDynamicListsHome> item_dynamic_lists_category = new ArrayList<>();
    public static ArrayList<ItemSpecialOffer> item_specialOffer = new ArrayList<>();
    public static ArrayList<ItemNewsList> item_newslist = new ArrayList<>();
    public static ArrayList<ItemBestSellersList> item_best_sellersList = new ArrayList<>();
    public static ArrayList<ItemInfoUser> item_info_user = new ArrayList<>();

    /**
     * Only sets the flag; startActivityTransitionTimer schedules it.
     */
    private final Runnable goneToBackground = new Runnable() {
        @Override
        public void run() {
            wasInBackground = true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Urls and MySettings read context and cookie in their static init, so these come first.
        context = getApplicationContext();
        // The same key that checkStateLogin and saveLoginInfo use; "" when the user never logged
        // in.
        cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        inflater = LayoutInflater.from(context);
        DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder name depends on MySettings.isMall and ends in the shop id, so each shop gets
        // its own cache.
        DIR_APP = DIR_SDCARD + (MySettings.isMall ? "/.livegalleria/" : "/.storefront/") + Urls.SHOP_ID;
        DIR_FILE_JSON = DIR_APP + "/.cache/dll/";
        DIR_PIC = DIR_APP + "/.pic/";
        DIR_APK = DIR_APP + "/apk/";
        // mkdirs creates any missing parents and quietly returns false when the folder already
        // exists.
        new File(DIR_FILE_JSON).mkdirs();
        new File(DIR_PIC).mkdirs();
        new File(DIR_APK).mkdirs();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The loader is initialised here, before any displayImage call such as the one in
        // Utils.setImage.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build());
    }

    public void startActivityTransitionTimer() {
        // If stopActivityTransitionTimer runs within 2000 ms, the app still counts as in front.
        HANDLER.postDelayed(goneToBackground, 2000);
    }

    public void stopActivityTransitionTimer() {
        HANDLER.removeCallbacks(goneToBackground);
        // Cancels the pending flag and clears any earlier one.
        wasInBackground = false;
    }

    public static boolean checkOnlineState() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, gives false.
        return info != null && info.isConnected();
    }

    public static boolean checkStateLogin() {
        // Re-reads the stored cookie, so a logout elsewhere is seen here.
        cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        return cookie.length() > 0;
    }

    public static boolean isLocationServiceEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being enabled is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void setLocale(String lang) {
        LocaleHelper.setLocale(context, lang);
    }

    public static String setNumberDecimal(double value) {
        // 1234.56 gives "1,234.56" with showDecimal and "1,235" without, in a locale that groups
        // with commas.
        return new java.text.DecimalFormat(MySettings.showDecimal ? "#,##0.##" : "#,##0").format(value);
    }

    /** Converts a size in dp to pixels. */
    public static int dpToPx(int dp) {
        // E.g. 16 dp on a 2.0-density screen gives 32; fractions are cut off by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void createCacheFile(Context ctx, String name, String body) {
        try {
            // Recreates the folder in case it was removed since onCreate.
            new File(DIR_FILE_JSON).mkdirs();
            OutputStream out = new FileOutputStream(DIR_FILE_JSON + name);
            // Overwrites any earlier file of that name; the body is stored as UTF-8, which
            // readFile reads back.
            out.write(body.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            // Reads the whole file at once into a buffer sized from file.length().
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            // A missing file and an unreadable one both give "".
            return "";
        }
    }

    public static void deleteDirectory(File dir) {
        // For a plain file listFiles is null, so the recursion stops and the file is deleted
        // directly.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                deleteDirectory(f);
        // Runs after the children are gone, since a non-empty folder cannot be deleted.
        dir.delete();
    }

    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((len = in.read(buf)) > 0)
            out.write(buf, 0, len);
        in.close();
        out.close();
    }

    /** The cart badge shows the number of items in the cart. */
    public static void initBadge() {
        // Counts cart rows, not quantities.
        iBadge = Pins.size();
    }

    /**
     * Keeps the session cookie that the login response left in the store (or clears it when the
     * store is null), together with the user's credentials. True when a session cookie was found.
     */
    public static boolean saveLoginInfo(PersistentCookieStore store, String user, String pass) {
        // Cleared first so an old cookie never survives a login that returns none.
        cookie = "";
        // A null store logs the user out; with several matching cookies the last one wins.
        if (store != null)
            for (Cookie c : store.getCookies())
                if (c.getName().equals(".AspNet.ApplicationCookie"))
                    cookie = c.getValue();
        // Written even when empty, which then makes checkStateLogin return false.
        SharedPanel.Write("INFOLOGIN", "pk", cookie);
        SharedPanel.Write("User", "UserName", user);
        SharedPanel.Write("User", "Password", pass);
        return cookie.length() > 0;
    }

    public static String GetSerialDevice() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetScreenDevice(Activity activity) {
        // Falls back to the application context when no activity is given; width comes first, e.g.
        // "1080x1920".
        DisplayMetrics dm = (activity != null ? activity : context).getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String GetVersionAndroid() {
        return Build.VERSION.RELEASE;
    }

    public static String GetBrandDevice() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String Mac() {
        try {
            StringBuilder s = new StringBuilder();
            // A missing wlan0 interface or hardware address throws and gives ""; each byte becomes
            // two hex digits and a colon.
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress())
                s.append(String.format("%02X:", b));
            // Drops the trailing colon, e.g. "AA:BB:CC:DD:EE:FF".
            return s.substring(0, s.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertToEnglishDigits(String value) {
        return Utils.ToEnglishNumber(value);
    }

    public static void shareImage(String path) {
        shareImage(path, null);
    }

    public static void shareImage(String path, String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        if (text != null)
            i.putExtra(Intent.EXTRA_TEXT, text);
        // Needs currentActivity to be set.
        currentActivity.startActivity(Intent.createChooser(i, context.getString(R.string.sharepicker)));
    }

    public static void ShareLinkApp(String link) throws IOException {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, link);
        currentActivity.startActivity(Intent.createChooser(i, context.getString(R.string.sharepicker)));
    }

    /** Shares the installed APK itself, copied into DIR_APK. */
    public static void ShareApp(Activity activity) throws IOException {
        // Uses the same name each time, so the previous copy is overwritten.
        File apk = new File(DIR_APK, "app.apk");
        // sourceDir is the path of the installed APK.
        copy(new File(activity.getApplicationInfo().sourceDir), apk);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/vnd.android.package-archive");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
        activity.startActivity(Intent.createChooser(i, context.getString(R.string.sharepicker)));
    }

    public static void RemoveCartItem(OrderProductPin pin) {
        // Removes from both lists; remove matches with equals and drops only the first equal entry
        // in each.
        Pins.remove(pin);
        PinsShop.remove(pin);
    }

    public static void clearShopPins(String shopId) {
        // Iterates a copy so removing from Pins during the loop is allowed; only Pins is filtered,
        // by exact ownerId.
        for (OrderProductPin p : new ArrayList<>(Pins))
            if (shopId.equals(p.ownerId))
                Pins.remove(p);
    }
}
