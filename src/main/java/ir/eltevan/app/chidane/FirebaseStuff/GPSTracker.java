/*
 * Registers this listener with each enabled location provider in the constructor and seeds the
 * stored fix from the first provider that has a cached one. After that, onLocationChanged
 * overwrites the fix with every update, and getLocation returns whatever is currently stored.
 * canGetLocation and showSettingsAlert let a caller check whether GPS or network location is on
 * and, if neither is, send the user to the system settings. The requests made in the constructor
 * stay registered until stopUsingGPS removes them.
 */
package ir.eltevan.app.chidane.FirebaseStuff;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/** Keeps the phone's latest position from every enabled provider (updates at most once a minute). */
public class GPSTracker implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    /**
     * Written by both the constructor seed and onLocationChanged. It stays null when no provider
     * had a cached fix and none has reported yet.
     */
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers, so with none enabled the loop does
            // nothing and location stays null.
            for (String provider : manager.getProviders(true)) {
                // 60000 is the minimum interval in milliseconds and 10 is the minimum distance in
                // metres between updates.
                manager.requestLocationUpdates(provider, 60000, 10, this);
                // Only the first provider with a cached fix seeds the value; cached fixes from
                // later providers are ignored even when they are newer.
                if (location == null)
                    location = manager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            // A SecurityException ends the loop early, so providers after the failing one get no
            // request. The tracker is still built, and its location may be null.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        // True when either of these two providers is switched on; it says nothing about whether a
        // fix exists yet.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The latest position, or null before the first fix. */
    public Location getLocation() {
        return location;
    }

    public void stopUsingGPS() {
        manager.removeUpdates(this);
    }

    /** Offers to open the location settings. */
    public void showSettingsAlert() {
        // The positive button starts the location-source settings screen from the stored context.
        // The negative button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("مکان یاب خاموش است")
                .setMessage("برای ارسال موقعیت، مکان یاب گوشی را روشن کنید")
                .setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("بستن", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location l) {
        // Keeps whichever provider reported last, whatever its accuracy.
        location = l;
    }

    /**
     * Status and enable/disable events are ignored, so a provider switched on after construction
     * is not registered by this class.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
