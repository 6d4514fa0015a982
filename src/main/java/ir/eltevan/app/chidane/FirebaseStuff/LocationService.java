/*
 * Each start command reads the tracker's latest fix and, when one exists, posts its latitude and
 * longitude as form parameters to the delivery location endpoint. Nothing is sent while no fix is
 * known. The GPSTracker is created once in onCreate and reused across starts, so fixes keep
 * arriving between starts. onDestroy unregisters the tracker before cancelling the broadcast
 * PendingIntent.
 */
package ir.eltevan.app.chidane.FirebaseStuff;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.Urls;

/**
 * Sends the delivery man's position to the shop each time LocationAlarm starts it. Stopping it (logout) also
 * cancels the alarm.
 */
public class LocationService extends Service {
    /**
     * Lives as long as the service instance, and its listener keeps collecting fixes for that
     * whole time.
     */
    private GPSTracker gps;

    @Override
    public void onCreate() {
        super.onCreate();
        gps = new GPSTracker(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null on early starts, before any provider has reported or cached a fix.
        Location l = gps.getLocation();
        if (l != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            Utils.SetHeaders(client);
            RequestParams params = new RequestParams();
            // Coordinates are sent as decimal strings from String.valueOf; for example, 35.7
            // becomes "35.7".
            params.put("Latitude", String.valueOf(l.getLatitude()));
            params.put("Longitude", String.valueOf(l.getLongitude()));
            // The handler is a bare JsonHttpResponseHandler, so the response is not acted on and a
            // failed send waits for the next start.
            client.post(Urls.DELIVERY + "/location", params, new JsonHttpResponseHandler());
        }
        // If the system kills the service, it is not recreated until the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        gps.stopUsingGPS();
        // FLAG_NO_CREATE returns the matching existing PendingIntent or null, so none is created
        // just to be cancelled. Request code 0 and the LocationAlarm target must match the ones
        // used when the alarm was set.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, LocationAlarm.class), PendingIntent.FLAG_NO_CREATE);
        if (alarm != null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarm);
            // Also cancels the PendingIntent itself, so it can no longer be sent.
            alarm.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
