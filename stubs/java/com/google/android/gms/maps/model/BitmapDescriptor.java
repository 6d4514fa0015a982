// Stand-in for Google Maps' BitmapDescriptor: a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
