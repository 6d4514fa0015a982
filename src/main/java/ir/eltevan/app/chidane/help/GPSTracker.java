/*
 * Constructing an instance reads the last known fix of each enabled provider into a shared static
 * position, which getCurrentLocation returns.
 */
package ir.eltevan.app.chidane.help;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import ir.eltevan.app.chidane.library.G;

/** The phone's position, taken from the last fix of any enabled provider when made. */
public class GPSTracker {
    /**
     * (0, 0) until a constructor finds a fix; the last value is kept between instances.
     */
    private static LatLng current = new LatLng(0, 0);

    public GPSTracker() {
        LocationManager manager = (LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // A later provider with a fix overwrites an earlier one.
                if (l != null)
                    current = new LatLng(l.getLatitude(), l.getLongitude());
            }
        } catch (SecurityException e) {
            // Without location permission the stored position is left unchanged.
            e.printStackTrace();
        }
    }

    public static LatLng getCurrentLocation() {
        return current;
    }
}
