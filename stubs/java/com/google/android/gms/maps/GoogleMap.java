// Stand-in for Google Maps' GoogleMap: draws nothing, but keeps its camera and listeners and reports taps as clicks at the tapped coordinates.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    // Moves at once; the camera listener hears of it afterwards on the main thread.
    public void moveCamera(CameraUpdate update) {
        final CameraPosition moved = camera = update.position;
        main.post(new Runnable() {
            public void run() {
                if (cameraListener != null) cameraListener.onCameraChange(moved);
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void addPolyline(PolylineOptions options) {
    }

    public void clear() {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    // The map shows no my-location button, so the listener is never called.
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    // Nothing is drawn, so the map counts as loaded at once.
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        main.post(new Runnable() {
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    void click(float dx, float dy) {
        if (clickListener != null) clickListener.onMapClick(CameraUpdateFactory.pointAt(camera, dx, dy));
    }
}
