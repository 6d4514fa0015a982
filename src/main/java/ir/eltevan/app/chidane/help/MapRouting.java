/*
 * Builds a directions request from GPSTracker's stored position to the destination. On success it
 * decodes the first route's overview polyline into points and draws them as a blue line on the
 * map. decode turns the encoded text into coordinates by summing signed deltas.
 */
package ir.eltevan.app.chidane.help;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/** Draws the driving route from the phone's position (GPSTracker) to the destination, as the directions service gives it. */
public class MapRouting {

    public MapRouting(final GoogleMap map, LatLng destination) {
        // Whatever GPSTracker last stored, which is (0, 0) when no fix was ever read.
        LatLng from = GPSTracker.getCurrentLocation();
        // Locale.US keeps a dot as the decimal separator in the %f coordinates.
        String url = String.format(Locale.US, "https://maps.googleapis.com/maps/api/directions/json?origin=%f,%f&destination=%f,%f&mode=driving",
                from.latitude, from.longitude, destination.latitude, destination.longitude);
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only the first route is drawn; a missing or empty routes array draws nothing.
                JSONObject route = response.optJSONArray("routes") == null ? null : response.optJSONArray("routes").optJSONObject(0);
                if (route != null)
                    map.addPolyline(new PolylineOptions().addAll(decode(route.optJSONObject("overview_polyline").optString("points"))).color(Color.BLUE));
            }
        });
    }

    /** The points of an encoded polyline (five bits a character, deltas of 1e-5 degrees). */
    private static ArrayList<LatLng> decode(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character carries its value minus 63; bits 0-4 are data, taken low
                    // group first.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit is the sign: '@' gives b = 1, result 1, delta ~0 = -1; 'A' gives
                // result 2 and delta 1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Running sums are in units of 1e-5 degrees, so a latitude total of 3850000 becomes
            // 38.5.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
