// Stand-in for Google Maps' Marker: a marker on a map that draws nothing, so its info window has nothing to show.
package com.google.android.gms.maps.model;

public final class Marker {

    public void showInfoWindow() {
    }
}
