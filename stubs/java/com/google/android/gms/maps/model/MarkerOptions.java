// Stand-in for Google Maps' MarkerOptions: where a marker goes and what it shows.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
