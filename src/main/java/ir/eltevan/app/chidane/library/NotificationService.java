/*
 * Android service that, while started, schedules a repeating broadcast to NotificationAlarm, and
 * builds the alert for a newly polled message. Starting the service sets an alarm every 10
 * seconds; destroying it cancels that alarm with a matching PendingIntent. Notify and NotifyNew
 * keep a stored unread counter and apply the saved text direction as the locale. They then either
 * post one ongoing system notification under a fixed id or, in mall mode or with notifications
 * off, update the drawer badge. Both use G.context for platform calls, which is how
 * NotificationAlarm can call Notify on an instance it creates with new.
 */
package ir.eltevan.app.chidane.library;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import ir.eltevan.app.chidane.activity.MessagesActivity;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class NotificationService extends Service {
    private static final String TAG = "MyFirebaseMsgService";
    AlarmManager alarmManager;

    /**
     * Not assigned in this class, so by default onStartCommand returns 0, onBind returns null and
     * onUnbind returns false.
     */
    int mStartMode;       // indicates how to behave if the service is killed
    IBinder mBinder;      // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used


    public void onCreate() {
        // The service is being created
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()
        SetAlarm(this, 10000);
        return mStartMode;
    }

    public IBinder onBind(Intent intent) {
        return mBinder;                   // A client is binding to the service with bindService()
    }

    public boolean onUnbind(Intent intent) {

        return mAllowRebind;              // Called when all clients have unbound with unbindService()
    }

    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }

    public void onDestroy() {

        // Cancels through G.context's AlarmManager with an intent equal to the one SetAlarm used,
        // so the same PendingIntent is matched.
        CancelAlarm(G.context);
    }


    /**
     * Records the message in MessagesActivity and raises the stored unread count by one, so 3
     * becomes 4, before deciding how to alert.
     */
    public void Notify(int icon, String notificationTitle, String notificationMessage,int type) {
        MessagesActivity.add(notificationTitle, notificationMessage);
        int iCount = SharedPanel.readCountNotification();
        iCount = iCount + 1;
        SharedPanel.writeCountNotification(iCount);


        // The locale is set from the stored left-to-right choice, English when it is set and an
        // empty tag otherwise, before any notification text is built.
        if (SharedPanel.ReadLeftToRight()) {
            G.setLocale("en");
        } else {
            G.setLocale("");
        }

        // The non-short-circuit & evaluates ReadStatusNotification even in mall mode; the system
        // notification is posted only when not in mall mode and notifications are enabled.
        if ((!MySettings.isMall) & SharedPanel.ReadStatusNotification()) {
            Intent notificationIntent = new Intent(G.context, MessagesActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(G.context, 0, notificationIntent, 0);

            NotificationManager notificationManager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder notification = new Notification.Builder(G.context);
            notification.setAutoCancel(false);
            notification.setTicker("یک پیام جدید");
            notification.setContentTitle(notificationTitle);
            notification.setContentText(notificationMessage);
            notification.setSmallIcon(R.drawable.ic_logo);
            notification.setContentIntent(contentIntent);
            // Ongoing with auto-cancel off, so the user cannot swipe it away, and tapping it to
            // open MessagesActivity does not clear it.
            notification.setOngoing(true);
            notification.setNumber(100);
            notification.setSound(Uri.parse(SharedPanel.readToneNotification()));
            notification.build();

            // The fixed id 9999 makes each new message replace the previous notification instead
            // of stacking.
            notificationManager.notify(9999, notification.getNotification());



            switch (type)
            {
                default:
                    break;
            }
        } else {
            // Without a system notification, the new count goes to G.iBadgeMessage, and the drawer
            // badge is refreshed only when G.isDrawer is true.
            G.iBadgeMessage = iCount;
            if(G.isDrawer) {

                SetNavigationDrawer.SetBadge();
            }
        }

    }

    /**
     * Polls the api/notification endpoint for the message after lastIdMessage with the same token
     * cookie and headers. It logs each stage under TAG, and on success passes the raw JSON text to
     * Notify with a fixed title.
     */
    private void checkNotification(final int lastIdMessage) {

        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

        AsyncHttpClient client = new AsyncHttpClient();


        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);

        client.setCookieStore(myCookieStore);


        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);


        newCookie.setDomain("store-one.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        Log.d(TAG, "checkNotification: https://store-one.example/api/notification/" + lastIdMessage);

        client.get(G.context,"https://store-one.example/api/notification/" + lastIdMessage, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {

                Log.d(TAG, "checkNotification3: "+getRequestURI());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(TAG, "checkNotification1: "+statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                Log.d(TAG, "checkNotification1: "+statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.d(TAG, "checkNotification1: "+statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d(TAG, "checkNotification2: "+statusCode);
                Notify(R.drawable.ic_logo, "Test", response.toString(), 0);
            }

        });
    }
    /**
     * Same counter, locale and alert steps as Notify, but without adding to MessagesActivity, and
     * with an empty title and text.
     */
    public void NotifyNew(int id) {

        int iCount = SharedPanel.readCountNotification();
        iCount = iCount + 1;
        SharedPanel.writeCountNotification(iCount);


        if (SharedPanel.ReadLeftToRight()) {
            G.setLocale("en");
        } else {
            G.setLocale("");
        }

        if ((!MySettings.isMall) & SharedPanel.ReadStatusNotification()) {
            Intent notificationIntent = new Intent(G.context, MessagesActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(G.context, 0, notificationIntent, 0);

            NotificationManager notificationManager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder notification = new Notification.Builder(G.context);
            notification.setAutoCancel(false);
            notification.setTicker("یک پیام جدید");
            notification.setContentTitle("");
            notification.setContentText("");
            notification.setSmallIcon(R.drawable.ic_logo);
            notification.setContentIntent(contentIntent);
            notification.setOngoing(true);
            notification.setNumber(100);
            notification.setSound(Uri.parse(SharedPanel.readToneNotification()));
            notification.build();

            notificationManager.notify(9999, notification.getNotification());



            switch (0)
            {
                default:
                    break;
            }
        } else {
            G.iBadgeMessage = iCount;
            if(G.isDrawer) {

                SetNavigationDrawer.SetBadge();
            }
        }

    }

    /**
     * RTC_WAKEUP wakes the device at each trigger; since Android 4.4, setRepeating is inexact, so
     * the spacing can exceed the requested interval.
     */
    public void SetAlarm(Context context, int interval) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationAlarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
    }

    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, NotificationAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager = (AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

}
