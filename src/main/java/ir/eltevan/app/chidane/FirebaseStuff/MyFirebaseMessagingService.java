/*
 * Turns a push data message that carries a numeric message id into a system notification fetched
 * from the shop server. onMessageReceived parses the id and passes it to checkNotification. If
 * credentials are stored, checkNotification first logs in with them and then calls getNotify.
 * getNotify downloads the notification and hands its fields to Notify, which updates the stored
 * count and then either posts a notification whose tap target depends on the content type, or only
 * updates a badge. All HTTP calls use SyncHttpClient, so each request and its handler finish on
 * the calling thread before the call returns. State passes between the steps through static fields
 * of G, MySettings and GetShopInfo.
 */
package ir.eltevan.app.chidane.FirebaseStuff;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import ir.eltevan.app.chidane.activity.MessagesActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetShopInfo;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    // Global variable
    private static int UNIQUE_REQUEST_CODE = 22222;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Must run first, because checkNotification and getNotify both read G.context.
        G.context = getApplicationContext();
        try {
            String body = remoteMessage.getData().get("body");
            Log.d(TAG, "Notification Message Body: " + body);
            // A missing or non-numeric body makes parseInt throw, and the catch below only logs
            // it, so such messages are dropped. A body of "15" gives id 15; "0" gives no action.
            int id = Integer.parseInt(body);
            Log.d(TAG, "onMessageReceived: " + id);
            if (id != 0)
            {
                checkNotification(id);
            }
        }catch (Exception ex)
        {
            Log.d(TAG, "ex: " + ex.getMessage());
        }
    }

    private void checkNotification(final int lastIdMessage)
    {
        // Credentials come from stored preferences; a blank username skips login and fetches the
        // notification without a session.
        final String username = SharedPanel.Read("User", "UserName");
        final String password = SharedPanel.Read("User", "Password");
        if (Utils.isNullOrWhitespace(username)) {
            getNotify(lastIdMessage);
            return;
        }
        // Because the client is synchronous, the login handler, and the getNotify call inside it,
        // run before post returns.
        AsyncHttpClient client = new SyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        final PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        // Clearing the cookie store before login means only the cookies from this login are kept
        // and passed to G.saveLoginInfo.
        myCookieStore.clear();
        client.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("UserName", username);
        params.put("Password", password);

        client.post("https://shop.example/customer/login", params, new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A null or missing "result" ends the handler without calling getNotify, so
                    // the message is not shown.
                    if (!response.isNull("result")) {
                        int result  = response.getInt("result");
                        boolean IsActive = response.optBoolean("IsActive", false);



                        String firstName;
                        if (!response.isNull("FirstName"))
                            firstName = response.getString("FirstName");
                        else
                            firstName = username;
                        // A missing Type defaults to 0, which is later stored as isMission false;
                        // roleId and DepotId also default to 0.
                        int type = response.optInt("Type", 0);
                        int roleId = response.optInt("roleId", 0);
                        long depotId = response.optLong("DepotId", 0);

                        // getNotify is called only when result is 1, IsActive is true and
                        // G.saveLoginInfo returns true; any other response drops the message.
                        if (result == 1 && IsActive)
                        {
                            if (G.saveLoginInfo(myCookieStore, username, password))
                            {
                                if (type == 0)
                                    MySettings.isMission = false;
                                else
                                    MySettings.isMission = true;

                                // The credentials are written back under the same keys read at the
                                // top of this method, so the next message logs in with them again.
                                SharedPanel.writeIsMission(MySettings.isMission);
                                SharedPanel.WriteStateLogin(true);
                                SharedPanel.Write("User", "UserName", username);
                                SharedPanel.Write("User", "Password", password);
                                SharedPanel.Write("User", "FirstName", firstName);
                                SharedPanel.Write("User", "roleId", String.valueOf(roleId));
                                SharedPanel.Write("User", "DepotId", String.valueOf(depotId));
                                MySettings.MinTotalPriceOrder = response.optDouble("MinTotalPriceOrder", 0);
                                CustomProgress.Stop();
                                MySettings.isAuthenticated = true;
                                MySettings.DepotId = depotId;
                                getNotify(lastIdMessage);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed login request still fetches the notification, just without a fresh session.
            @Override
            public void onFailure(int statusCode) {
                getNotify(lastIdMessage);
            }
        });
    }

    private void getNotify(long lastIdMessage)
    {
        AsyncHttpClient client = new SyncHttpClient();
        Utils.SetHeaders(client);
        Log.d(TAG, "checkNotificationsdf: " + G.context.getPackageName());
        Log.d(TAG, "checkNotification: https://shop.example/api/notification/" + lastIdMessage);
        try {
            // Package info supplies versionCode for the AppVersion parameter; a lookup failure
            // throws into the outer catch, which only logs it.
            PackageInfo packageInfo = G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0);
            String url = "https://shop.example/api/notification/" + lastIdMessage;
            url = Uri.parse(url).buildUpon().appendQueryParameter("Serial", G.GetSerialDevice())
                    .appendQueryParameter("Size", G.GetScreenDevice(G.currentActivity))
                    .appendQueryParameter("Version", G.GetVersionAndroid())
                    .appendQueryParameter("AppVersion", String.valueOf(packageInfo.versionCode))
                    .appendQueryParameter("Brand", G.GetBrandDevice())
                    .appendQueryParameter("Mac", G.Mac())
                    .appendQueryParameter("Ip", Utils.getIPAddress(true))
                    .build().toString();
            client.get(url, new JsonResult() {

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    Log.d("--JsonHttpResponse--", "checkNotification1: " + statusCode);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("--JsonHttpResponse--", "checkNotification2: " + response.toString());
                    try {
                        Log.d("--JsonHttpResponse--", "response: "+ response.toString());
                        // A null or missing Title, Description or Content falls back to an empty
                        // string, so Notify never receives null for these.
                        String title = "";
                        if (!response.isNull("Title"))
                            title = response.getString("Title");

                        String description = "";
                        if (!response.isNull("Description"))
                            description = response.getString("Description");

                        String content = "";
                        if (!response.isNull("Content"))
                            content = response.getString("Content");

                        // optInt without a default returns 0 when ContentType is missing, which
                        // Notify treats as a plain message.
                        int type = response.optInt("ContentType");
                        ItemDynamicListsHome dl = null;
                        // Only type 2 reads a Link object. getJSONObject throws if Link is missing
                        // or not an object, and the catch below then skips the notification. The
                        // Id is read as a long and narrowed to int.
                        if (type == 2) {
                            JSONObject gp = response.getJSONObject("Link");
                            if (gp != null) {
                                dl = new ItemDynamicListsHome();
                                dl.name = Utils.optString(gp, "Name");
                                dl.id = (int) gp.getLong("Id");
                                dl.expire = Utils.optString(gp, "Expire");
                            }
                        }
                        Log.d("--JsonHttpResponse--", "checkNotification2: " + title);
                        // Only type 2 gets a link object; for type 1 the product id travels as the
                        // content string.
                        Notify(R.drawable.ic_logo, title, description, type, content, dl);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        catch (Exception e1)
        {
            Log.d(TAG, e1.toString());
        }

    }


    public void Notify(int drawable, String notificationTitle, String notificationMessage, int type, String content, Object link) {
        // The message is always added to the message list and counted, even when no system
        // notification is posted below.
        MessagesActivity.add(notificationTitle, notificationMessage);
        int count = SharedPanel.readCountNotification();
        count++;
        G.context = getApplicationContext();
        SharedPanel.writeCountNotification(count);
        Log.d(TAG, "1: 1");
        // The locale is set from the stored direction flag before any notification text is shown.
        boolean b = SharedPanel.ReadLeftToRight();
        Log.d(TAG, "1: 2");
        if (b)
            G.setLocale("en");
        else
            G.setLocale("");

        // The non-short-circuit & also calls ReadStatusNotification when isMall is true, but the
        // result is the same as with &&. A notification is posted only when isMall is false and
        // notifications are enabled; otherwise only the badge is updated.
        if (!MySettings.isMall & SharedPanel.ReadStatusNotification()) {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

            // The app counts as in the foreground when the first returned task's top activity
            // belongs to this package.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            boolean isActivityFound = false;
            if (tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(this.getPackageName())) {
                isActivityFound = true;
            }
            G.isActivityFound = isActivityFound;

            // When the app is in the background, shop info is fetched synchronously before the
            // notification is built, so GetShopInfo is filled by then. success is set only when
            // the request succeeds.
            if (!isActivityFound) {
                AsyncHttpClient shopInfoClient = new SyncHttpClient();
                Utils.SetHeaders(shopInfoClient);
                shopInfoClient.get("https://shop.example/customer/shopinfo", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        GetShopInfo.success = true;
                        GetShopInfo.ReadJson(response);
                    }
                });
            }

            // For example, type 1 from a user who is not authenticated, with login required, gives
            // true, which forces the single-activity PendingIntent below. Type 0 never sets it.
            Boolean goToLogin = (!MySettings.isAuthenticated && MySettings.loginRequired && type != 0);
            Log.d(TAG, "Notify: como");
            Intent intent = null;

            // Type 0 opens the message list. Types 1 and 2 open the splash screen and leave the
            // target product or group in static fields of G for later use.
            switch (type) {
                case 0:
                    intent = new Intent(G.context, MessagesActivity.class);
                    G.GotoMsg = true;
                    break;
                case 1:
                case 2:
                    intent = new Intent(G.context, SplashScreenActivity.class);
                    switch (type) {
                        case 1:
                            ItemProducts p = new ItemProducts();
                            // Content "123" becomes product id 123; non-numeric content makes
                            // parseInt throw.
                            p.id = Integer.parseInt(content);
                            p.expire = "";
                            p.forbid = true;
                            G.ItemProduct = p;
                            break;
                        case 2:
                            // The exact class comparison accepts only an ItemDynamicListsHome
                            // instance itself, not a subclass.
                            if (link != null && link.getClass() == ItemDynamicListsHome.class) {
                                G.GroupProduct = (ItemDynamicListsHome) link;
                            }
                            break;
                    }
                    break;
            }

            PendingIntent pendingIntent;
            // With BackToMain set and no login detour, the PendingIntent for types 1 and 2, or for
            // any type when the app is in the foreground, starts the main activity under the
            // target, so Back returns to main. Each such PendingIntent uses the next request code:
            // 22222, then 22223.
            if (MySettings.BackToMain && !goToLogin) {
                if (!isActivityFound && type != 1 && type != 2)
                    pendingIntent = PendingIntent.getActivity(G.context, 0, intent, 0);
                else {
                    Intent backIntent = new Intent(G.context, IntentFactory.mainActivity());
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivities(G.context, UNIQUE_REQUEST_CODE++, new Intent[]{backIntent, intent}, PendingIntent.FLAG_ONE_SHOT);
                }
            } else
                pendingIntent = PendingIntent.getActivity(G.context, 0, intent, 0);

            NotificationManager manager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(G.context);
            builder.setAutoCancel(true);
            // Ticker text shown when the notification arrives, kept as the literal string.
            builder.setTicker("یک پیام جدید");
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationMessage);
            builder.setSmallIcon(R.drawable.ic_notify);
            builder.setContentIntent(pendingIntent);
            builder.setOngoing(false);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // The badge number is the running count of received messages.
            builder.setNumber(count);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(sound);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            // The default notification sound, vibration and maximum priority let the message alert
            // the user even when the app is in the background.
            builder.setPriority(Notification.PRIORITY_MAX);

            builder.build();
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            // When the screen is off, a full wake lock with ACQUIRE_CAUSES_WAKEUP turns it on and
            // a partial lock keeps the CPU running. Both are given a 10000 ms timeout, so they
            // release themselves after ten seconds.
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wl.acquire(10000);

                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wl_cpu.acquire(10000);
            }


            // The fixed id 9999 makes each new notification replace the previous one, while its
            // number shows the running count.
            manager.notify(9999, builder.getNotification());

        } else {
            // The badge count is still kept, and the navigation drawer badge is refreshed only
            // when G.isDrawer is true.
            G.iBadgeMessage = count;
            if (G.isDrawer)
                SetNavigationDrawer.SetBadge();
        }
    }
}
