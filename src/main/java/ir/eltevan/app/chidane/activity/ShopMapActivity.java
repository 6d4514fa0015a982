/*
 * Shows one shop on a map with a route to it. The shop is read from the static shop field, and a
 * null or unparsable shop falls back to coordinates 0,0. onCreate starts GPSTracker, wires the
 * back and traffic buttons, parses the coordinates, then requests the map asynchronously. When the
 * map arrives and a location permission is held, onMapReady enables the my-location layer and
 * drops a titled marker on the shop. It also fits the camera to the device position and the shop,
 * and hands the map to MapRouting. Without either permission, the map gets no marker and no route.
 */
package ir.eltevan.app.chidane.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.help.GPSTracker;
import ir.eltevan.app.chidane.help.MapRouting;
import ir.eltevan.app.chidane.library.G;

import www.shixon.com.R;

public class ShopMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    /**
     * Assigned by the caller before launch. It is read in getDataOfShop and for the marker title.
     */
    public static Shop shop;
    private LatLng shopLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        new GPSTracker();
        initToolbar();
        getDataOfShop();
        initMap();
    }

    private void initToolbar() {
        ImageView img_back = findViewById(R.id.img_back);
        final ImageView imgTraffic = findViewById(R.id.img_trafic);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setupTraffic(imgTraffic);
            }
        });
    }

    /**
     * Latitude and longitude arrive as strings. Any failure, including a null shop or non-numeric
     * text, leaves the shop at 0,0 instead of stopping the activity.
     */
    private void getDataOfShop() {
        try {
            double Latitude = Double.parseDouble(shop.latitude);
            double Longitude = Double.parseDouble(shop.longitude);

            shopLocation = new LatLng(Latitude, Longitude);
        } catch (Exception ex) {
            shopLocation = new LatLng(0, 0);
        }
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map is available, so map can still be null when the
        // traffic button is tapped.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Either fine or coarse location permission is enough. The my-location layer, the marker
        // and the route are set up only inside this branch.
        if (ActivityCompat.checkSelfPermission(G.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(G.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            map.setMyLocationEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            setupDirection();
        }

    }


    private void setupTraffic(ImageView imgTraffic) {
        // The icon's selected state stores the toggle. The traffic layer and the tint are switched
        // together so they stay in step. Until the map is delivered there is no layer to switch.
        if (map == null)
            return;
        if (imgTraffic.isSelected()) {
            map.setTrafficEnabled(false);
            imgTraffic.setSelected(false);
            imgTraffic.setColorFilter(G.context.getResources().getColor(R.color.white));
        } else {
            map.setTrafficEnabled(true);
            imgTraffic.setSelected(true);
            imgTraffic.setColorFilter(G.context.getResources().getColor(R.color.greendark));
        }
    }

    private void setupDirection() {

        map.addMarker(new MarkerOptions()
                .position(shopLocation)
                .title(shop == null ? null : shop.name)).showInfoWindow();

        setBoundLocation();
        // MapRouting receives the map and the shop location as the route target.
        new MapRouting(map, shopLocation);

    }

    private void setBoundLocation() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds span the GPSTracker position and the shop, so both end up on screen.
        builder.include(GPSTracker.getCurrentLocation());
        builder.include(shopLocation);
        final LatLngBounds bounds = builder.build();
        int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
        int height = G.currentActivity.getResources().getDisplayMetrics().heightPixels;
        // Trimming 16% of the width and 15% of the height leaves a margin around the bounds. For
        // example, a 1080x1920 screen gives 908x1632: 1080 minus 172, and 1920 minus 288.
        width = width - (int) (width * 0.16);
        height = height - (int) (height * 0.15);

        // The padding is 0 because the reduced width and height already provide the margin.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0);

        // The camera animation waits for onMapLoaded, which fires once the map has finished
        // rendering.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.animateCamera(cu);
            }
        });
    }


}
