/*
 * Lets the user pick a place on a map and hands its coordinates to other screens through the
 * static fields of InfoBuy. onCreate restores the last camera position from SharedPreferences,
 * then waits for the map asynchronously. When a location permission is held, it shows any place
 * already stored in InfoBuy and lets a tap set a new marker. Each tap opens confirmPlace, whose
 * confirm button writes the point back to InfoBuy and closes the activity. The camera listener
 * keeps the preferences up to date so the next visit reopens the same view.
 */
package ir.eltevan.app.chidane.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/**
 * Hosts the map fragment declared in activity_gps and the confirmation dialog that follows a map
 * tap.
 */
public class GpsActivity extends AppCompatActivity {
    TextView tvDistanceDuration,clock,textView1;
    ProgressDialog progress;
    ArrayList<LatLng> markerPoints;
    /**
     * Opened in onCreate with the package name as the file name; the camera listener writes
     * through editor and the map callback reads the same keys back.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Boolean rotateplus=false;
    int mapMode=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        getSupportActionBar().hide();
        setTitle("");
        // Private preferences shared by every launch of this activity, so the saved camera state
        // survives restarts.
        sp=getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        editor=sp.edit();
        // Initializing
        tvDistanceDuration = findViewById(R.id.tv_distance_time);
        clock= findViewById(R.id.clock);
        textView1= findViewById(R.id.textView1);
        markerPoints = new ArrayList<LatLng>();
        // Getting reference to SupportMapFragment of the activity
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Getting Map for the SupportMapFragment
        fm.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
             try {
                 GoogleMap map=googleMap;
                 final CameraPosition cameraPos = map.getCameraPosition();
                 // Coordinates and zoom are stored as strings; the defaults are used on the first
                 // visit, before the camera listener has saved anything.
                 String currentlat=sp.getString("currentlat", "32.420654");
                 String currentlng=sp.getString("currentlng", "53.682362");
                 String currentZoom=sp.getString("currentZoom", "5.0f");

                 if(cameraPos!=null){
                 // Float.valueOf accepts the trailing f in the default "5.0f", and it also parses
                 // the plain "7.5" style text the listener saves.
                 map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.valueOf(currentlat), Float.valueOf(currentlng)), Float.valueOf(currentZoom)));
                 }

                 map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                     // Starts at -1 so the first callback always differs and saves once.
                     private float currentZoom = -1;
                     @Override
                     public void onCameraChange(CameraPosition pos) {
                         double latitude = pos.target.latitude;
                         double longitude = pos.target.longitude;
                         // Position is saved only when the zoom changes, so a pan at the same
                         // zoom, such as 12.0 to 12.0, leaves the stored lat and lng unchanged.
                         if (pos.zoom != currentZoom){
                             currentZoom = pos.zoom;
                             editor.putString("currentZoom",""+currentZoom).commit();
                             editor.putString("currentlat",""+latitude).commit();
                             editor.putString("currentlng",""+longitude).commit();
                         }
                     }
                 });
                 // Either fine or coarse permission is enough; without both, no location layer,
                 // stored marker or tap handler is set up, so no place can be picked.
                 if (ActivityCompat.checkSelfPermission(GpsActivity.this,
                         Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                         ActivityCompat.checkSelfPermission(GpsActivity.this,
                                 Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                     map.setMyLocationEnabled(true);
                     map.getUiSettings().setZoomControlsEnabled(true);
                     map.getUiSettings().setMyLocationButtonEnabled(true);
                     map.getUiSettings().setCompassEnabled(true);
                     map.getUiSettings().setRotateGesturesEnabled(true);
                     map.getUiSettings().setZoomGesturesEnabled(true);
                       // A positive longitude is taken to mean a place was already confirmed;
                       // zero, the untouched static value, shows no marker.
                       if(InfoBuy.LONGITUDE>0) {
                           MarkerOptions mp = null;
                           {
                               mp = new MarkerOptions()
                                       .position(new LatLng(InfoBuy.LATITUDE, InfoBuy.LONGITUDE))
                                       .title("\u0627\u06cc\u0646\u062c\u0640\u0640\u0640\u0627")
                                       .snippet("\u0645\u06a9\u0627\u0646 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0627\u06cc\u0646\u062c\u0627\u0633\u062a!")
                                       .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place));
                           }
                           if (mp != null) {
                               // Clearing first keeps a single marker on the map at any time.
                               map.clear();
                           }
                           Marker marker = map.addMarker(mp);
                           marker.showInfoWindow();
                           final LatLng markerLoc = new LatLng(InfoBuy.LATITUDE, InfoBuy.LONGITUDE);
                           // Zoom 13 with bearing 90 and tilt 30 gives an angled close-up of the
                           // stored place.
                           final CameraPosition cameraPosition = new CameraPosition.Builder().target(markerLoc).zoom(13).bearing(90).tilt(30).build();
                           map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                           // The location button is redirected to return to the stored place
                           // rather than the device position; returning true suppresses the
                           // default behaviour.
                           map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                               @Override
                               public boolean onMyLocationButtonClick() {
                                   map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                   return true;
                               }
                           });
                       }
                     // Each tap replaces the marker and asks for confirmation; the coordinates are
                     // only stored if the user confirms.
                     map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                         @Override
                         public void onMapClick(LatLng point) {
                             MarkerOptions mp = null;
                             {
                                 mp=new MarkerOptions()
                                         .position(new LatLng(point.latitude,point.longitude))
                                         .title("\u0627\u06cc\u0646\u062c\u0640\u0640\u0640\u0627")
                                         .snippet("\u0645\u06a9\u0627\u0646 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0627\u06cc\u0646\u062c\u0627\u0633\u062a!")
                                         .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place));
                             }
                             if(mp!=null){
                                 map.clear();
                             }
                             Marker marker=map.addMarker(mp);
                             marker.showInfoWindow();
                             confirmPlace(point.latitude,point.longitude);

                         }
                     });
                 }
             }catch (Exception e){}
            }
        });
    }

    /**
     * Shows a modal, non-cancelable dialog for the tapped point; only its confirm button passes
     * latitude and longitude on to InfoBuy.
     */
    private void confirmPlace(final double latitude , final double longitude) {

        final Dialog dialog = new Dialog(GpsActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //setting custom layout to dialog
        dialog.setContentView(R.layout.dialog_confirmation_place);
        // Back presses and outside touches are ignored, so one of the two buttons must close the
        // dialog.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView btnConfirmation = dialog.findViewById(R.id.btnConfirmation);
        TextView btnCloseDialogConfirmation = dialog.findViewById(R.id.btnCloseDialogConfirmation);
        final LinearLayout lnrMainConfirmation = dialog.findViewById(R.id.lnrMainConfirmation);

        // The card scales in on show and explodes out on either button before dismissal.
        new ScaleInAnimation(lnrMainConfirmation).animate();
        btnCloseDialogConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ExplodeAnimation(lnrMainConfirmation).animate();

                // The 500 ms delay gives the explode animation time to play before the window
                // disappears.
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling only dismisses; the tapped marker stays on the map but
                        // InfoBuy keeps its previous coordinates.
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        btnConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExplodeAnimation(lnrMainConfirmation).animate();

                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // finish only schedules the activity to close, so the two assignments
                        // below still run in this same Runnable.
                        finish();
                        // Storing into InfoBuy makes the point visible to other screens and lets
                        // the next onCreate show it as the existing marker.
                        InfoBuy.LATITUDE=latitude;
                        InfoBuy.LONGITUDE=longitude;
                    }
                }, 500);
            }
        });




        dialog.show();

    }
}
