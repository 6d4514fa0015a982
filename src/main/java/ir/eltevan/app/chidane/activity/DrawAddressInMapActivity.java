/*
 * Shows a customer address on a map from the string extras Latitude and Longitude, and draws a
 * route to it once the map is ready. A missing extra makes parseDouble throw a
 * NullPointerException, and a non-numeric one throws a NumberFormatException.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.eltevan.app.chidane.help.GPSTracker;
import ir.eltevan.app.chidane.help.MapRouting;

import www.shixon.com.R;

/** The address of a mission (extras Latitude, Longitude) on the map, with the route to it from the phone's position. */
public class DrawAddressInMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private LatLng address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_address_in_map);
        // address is set before getMapAsync is called, so onMapReady always has it.
        address = new LatLng(Double.parseDouble(getIntent().getStringExtra("Latitude")), Double.parseDouble(getIntent().getStringExtra("Longitude")));
        new GPSTracker();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.addMarker(new MarkerOptions().position(address).title("آدرس مشتری"));
        // Centres on the address at zoom level 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(address, 15));
        new MapRouting(map, address);
    }
}
