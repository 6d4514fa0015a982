/*
 * Runs as a started service that keeps a repeating wake-up alarm aimed at the
 * NotificationAlarmMall broadcast receiver, and offers Notify for posting a message notification
 * that opens MessagesActivity. onStartCommand schedules the alarm every 10000 ms and onDestroy
 * cancels it. Both build the PendingIntent from the same component and request code 0, so
 * cancelling matches what was scheduled. Notify changes app-wide state (locale and Urls.SHOP_ID)
 * before it posts.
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

import ir.eltevan.app.chidane.activity.MessagesActivity;

import www.shixon.com.R;

public class NotificationServiceMall extends Service {
    IBinder mBinder;      // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used
    AlarmManager alarmManager;
    int mStartMode;       // indicates how to behave if the service is killed

    @Override
    public void onCreate() {
        // The service is being created
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start re-registers the alarm. An existing alarm for a matching PendingIntent is
        // replaced, so repeated starts do not stack alarms.
        SetAlarm(this,10000);
        return mStartMode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onDestroy() {
        CancelAlarm(G.context);


    }
    
    public void Notify(int drawable,String notificationTitle,String notificationMessage){
        // A stored left-to-right preference selects the "en" locale; otherwise the empty tag is
        // passed.
        if (SharedPanel.ReadLeftToRight()) {
            G.setLocale("en");
        } else {
            G.setLocale("");
        }
        // Overwrites the shared static shop id with the mall id for the whole app, not just this
        // notification.
        Urls.SHOP_ID=Urls.SHOP_ID_MALL;
        Intent intent = new Intent(G.context, MessagesActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(G.context, 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) G.context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(G.context);

        // Not auto-cancelled and ongoing, so neither tapping nor swiping removes it; only a new
        // notify or a cancel of id 9999 does.
        builder.setAutoCancel(false);
        builder.setTicker("یک پیام جدید");
        builder.setContentTitle(notificationTitle);
        builder.setContentText(notificationMessage);
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setNumber(100);
        builder.setSound(Uri.parse(SharedPanel.readToneNotification()));

        builder.build();
        // The fixed id 9999 makes every call replace the previous notification instead of adding
        // one.
        notificationManager.notify(9999, builder.getNotification());
    }
    
    public void SetAlarm(Context context,int interval)
    {
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationAlarmMall.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // The first trigger is immediate, then one every interval ms; the start command's 10000
        // gives roughly one broadcast every 10 seconds, even while the device sleeps.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
    }
    public void CancelAlarm(Context context)
    {
        Intent intent = new Intent(context, NotificationAlarmMall.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The AlarmManager comes from G.context, while the PendingIntent to cancel is built from
        // the passed context.
        alarmManager = (AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
    


}
