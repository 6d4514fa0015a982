package ir.eltevan.app.chidane.FirebaseStuff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Fired every minute (HomeActivity sets the alarm): has LocationService send the position. */
public class LocationAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, LocationService.class));
    }
}
