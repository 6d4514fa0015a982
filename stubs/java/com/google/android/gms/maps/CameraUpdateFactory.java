// Stand-in for Google Maps' CameraUpdateFactory: camera positions worked out in the Web Mercator projection with 256 dp tiles.
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }

    // Centres the bounds and takes the largest zoom (up to 21) at which they fit the size less the padding.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double x1 = x(bounds.southwest), x2 = x(bounds.northeast), y1 = y(bounds.northeast), y2 = y(bounds.southwest);
        double scale = Math.min((width - 2 * padding) / (x2 - x1), (height - 2 * padding) / (y2 - y1)) / tile();
        float zoom = (float) Math.min(21, Math.log(scale) / Math.log(2));
        return new CameraUpdate(new CameraPosition(point((x1 + x2) / 2, (y1 + y2) / 2), zoom));
    }

    // The point dx, dy pixels away from the centre of a map view showing the camera.
    static LatLng pointAt(CameraPosition camera, float dx, float dy) {
        double world = tile() * Math.pow(2, camera.zoom);
        return point(x(camera.target) + dx / world, y(camera.target) + dy / world);
    }

    private static double tile() {
        return 256 * Resources.getSystem().getDisplayMetrics().density;
    }

    // Mercator x and y, 0 to 1 across the world.
    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng point(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI))), x * 360 - 180);
    }
}
