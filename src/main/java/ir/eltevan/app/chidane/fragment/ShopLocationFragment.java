/*
 * Shows one shop's address, phone number and position on an embedded map. setShop must be called
 * before the view is created: initUI reads the shop's fields straight away, and onMapReady reads
 * its coordinates later. The direction row opens TicketsActivity with the shop for signed-in users
 * and asks other users to sign in. The call row opens the dialer with the number filled in.
 * Tapping the map passes the shop to ShopMapActivity through a static field and opens that screen.
 */
package ir.eltevan.app.chidane.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ShopActivity;
import ir.eltevan.app.chidane.activity.ShopMapActivity;
import ir.eltevan.app.chidane.activity.TicketsActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;

import www.shixon.com.R;

public class ShopLocationFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Null until the asynchronous load hands the map to onMapReady.
     */
    private GoogleMap map;
    private Shop shop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_location, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        initMap(view);
    }

    private void initUI(View view) {
        TextView txt_address = view.findViewById(R.id.txt_address);
        LinearLayout lnr_direction = view.findViewById(R.id.lnr_direction);
        LinearLayout lnr_call = view.findViewById(R.id.lnr_call);
        TextView phoneTv = view.findViewById(R.id.phoneTv);
        txt_address.setText(shop.address);
        lnr_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row opens TicketsActivity for signed-in users and passes both the shop's
                // integer id and the whole shop object. Users who are not signed in get the
                // sign-in prompt instead.
                if(MySettings.isAuthenticated)
                {
                    Intent intent = new Intent(G.currentActivity, TicketsActivity.class);
                    intent.putExtra("shopId", shop.intId);
                    // The Shop extra compiles only because Shop is Serializable or Parcelable.
                    intent.putExtra("shop", shop);
                    G.currentActivity.startActivity(intent);
                }else
                    ShopActivity.askToSign(getActivity());
            }
        });
        phoneTv.setText(shop.phoneNumber);
        lnr_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + shop.phoneNumber));
                startActivity(callIntent);
            }
        });
    }

    private void initMap(View view) {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this fragment, which is registered as the
        // callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Both values stay 0 when parsing fails, for example on a null or non-numeric string.
        // Double.parseDouble throws, the stack trace is printed, and the zero check below then
        // skips the camera move and the marker.
        double latitude = 0, longitude = 0;
        try {
            latitude = Double.parseDouble(shop.latitude);
            longitude = Double.parseDouble(shop.longitude);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // A shop lying exactly on latitude 0 or longitude 0 is treated the same as one with no
        // location: no camera move and no marker.
        if(latitude != 0 && longitude != 0) {
            LatLng shopLocation = new LatLng(latitude, longitude);
            CameraPosition cameraPos = map.getCameraPosition();
            if (cameraPos != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(shopLocation, 16.0f));
            }
            map.addMarker(new MarkerOptions().position(shopLocation));
        }
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Scroll gestures are turned off so the small map stays on the shop. Full interaction is
        // left to ShopMapActivity, which the click listener below opens.
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // ShopMapActivity reads the shop from this static field, not from the intent, so
                // the field must be set before startActivity.
                ShopMapActivity.shop = shop;
                Intent intent_location = new Intent(G.context, ShopMapActivity.class);
                G.currentActivity.startActivity(intent_location);
            }
        });
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

}
