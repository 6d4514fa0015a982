// Stand-in for Google Maps' SupportMapFragment: a blank map view whose clicks become map clicks at the touched point (the camera target without a touch).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private float dx, dy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank View, unlike Google Maps, which draws tiles and handles pan and zoom gestures;
        // in this stub a tap only becomes a map click.
        View view = new View(getActivity());
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                dx = e.getX() - v.getWidth() / 2f;
                dy = e.getY() - v.getHeight() / 2f;
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                map.click(dx, dy);
            }
        });
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        map.main.post(new Runnable() {
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
