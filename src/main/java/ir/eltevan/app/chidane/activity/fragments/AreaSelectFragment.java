/*
 * Lets the user pick a four-level location chain (province, city, district, hood) and writes each
 * choice into a shared User object. Each level's button asks AreaService for the areas under the
 * parent chosen one level up, shows them in an AreaFragment dialog, and on selection stores the id
 * and name in the User and on the button label. Clicks must go top-down: a level refuses to open
 * while its parent id is 0, and picking a different parent clears every level below it. setUser
 * and setEnabled take effect only if called before onCreateView, which reads both.
 */
package ir.eltevan.app.chidane.activity.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.eltevan.app.chidane.Models.Area;
import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.service.AreaService;

import java.util.List;

import www.shixon.com.R;

public class AreaSelectFragment extends BaseFragment {
    /**
     * Selections are written straight into this object, so a caller that passed it in through
     * setUser sees them without any getter. An id of 0 is treated as "not chosen" by the click
     * guards below.
     */
    private User user;
    private AreaService areaService;
    private Button provinceB, cityB, districtB, hoodB;
    /**
     * Defaults to true; when false, onCreateView disables all four buttons and attaches no click
     * listeners.
     */
    private boolean enabled= true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.location_state, container, false);
        // Without a prior setUser a new User is created, so the label restoring and the listeners
        // below never work on a null reference.
        if(user== null)
            user= new User();
        areaService= new AreaService();


        //Declaring location buttons
        provinceB= view.findViewById(R.id.province);
        cityB= view.findViewById(R.id.city);
        districtB= view.findViewById(R.id.district);
        hoodB= view.findViewById(R.id.hood);
        // When the setting is off, only province and city stay visible; district and hood still
        // get listeners but cannot be tapped.
        if(!MySettings.showDistrictAndHood){
            districtB.setVisibility(View.GONE);
            hoodB.setVisibility(View.GONE);
        }

        if(enabled){
            setLocListener();
        }else{
            provinceB.setEnabled(false);
            cityB.setEnabled(false);
            districtB.setEnabled(false);
            hoodB.setEnabled(false);
        }

        // Restores labels from names already on the User; a null or empty name keeps the layout's
        // default label.
        if(!TextUtils.isEmpty(user.province))
            provinceB.setText(user.province);
        if(!TextUtils.isEmpty(user.city))
            cityB.setText(user.city);
        if(!TextUtils.isEmpty(user.district))
            districtB.setText(user.district);
        if(!TextUtils.isEmpty(user.hood))
            hoodB.setText(user.hood);

        return view;
    }

    private void setLocListener(){
        // Captured once here and reused by all four click handlers to show their area dialogs.
        final FragmentManager fm= getFragmentManager();
        provinceB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is cancelable; handle never closes it, so it is closed only from
                // finish.
                showLoading(true);
                // The top level is requested with 0 and 0, since no parent area exists yet.
                areaService.getAreas(0, 0, new ApiHandler<List<Area>>() {
                    @Override
                    public void handle(List<Area> model) {
                        // An empty result only shows a message and opens no dialog.
                        if(model.size() == 0)
                            showMessage(getString(R.string.noitem));
                        else{
                            final AreaFragment af= new AreaFragment();
                            af.setListener(new AreaFragment.OnAreaSelectedListener() {
                                @Override
                                public void onSelect(Area area) {
                                    // Only a different province clears the lower levels; picking
                                    // the same one again keeps city, district and hood. The reset
                                    // covers the ids, names and button labels.
                                    if(area.getId() != user.provinceId){
                                        cityB.setText(getString(R.string.city));
                                        districtB.setText(getString(R.string.district));
                                        hoodB.setText(getString(R.string.hood));
                                        user.cityId = 0;
                                        user.districtId = 0;
                                        user.hoodId = 0;
                                        user.city = user.district = user.hood = null;
                                    }
                                    // The id is written only after the comparison above, so the
                                    // comparison sees the previous province. Example: provinceId
                                    // 5, picking 7 clears city, district and hood; picking 5 again
                                    // keeps them.
                                    user.provinceId = area.getId();
                                    user.province = area.getName();
                                    provinceB.setText(area.getName());
                                    // The dialog is closed from inside its own listener, once the
                                    // selection has been stored.
                                    af.dismiss();
                                }
                            });
                            af.setAreas(model);
                            af.show(fm, "");
                        }
                    }

                    // Closes the spinner that the click handler opened.
                    @Override
                    public void finish() {
                        dismissLoading();
                    }
                });
            }
        });

        cityB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city list needs a province id as its parent, so nothing is requested until one
                // is chosen.
                if(user.provinceId == 0)
                    showMessage("استان را انتخاب کنید.");
                else{
                    showLoading(true);
                    // Cities are requested with the chosen province id and 1.
                    areaService.getAreas(user.provinceId, 1, new ApiHandler<List<Area>>() {
                        @Override
                        public void handle(List<Area> model) {
                            if(model.size() == 0)
                                showMessage("هیچ آیتمی تعریف نشده است.");
                            else{
                                final AreaFragment af= new AreaFragment();
                                af.setListener(new AreaFragment.OnAreaSelectedListener() {
                                    @Override
                                    public void onSelect(Area area) {
                                        // Same reset rule one level down: a different city clears
                                        // district and hood but leaves the province untouched.
                                        if(area.getId() != user.cityId){
                                            districtB.setText(getString(R.string.district));
                                            hoodB.setText(getString(R.string.hood));
                                            user.districtId = 0;
                                            user.hoodId = 0;
                                            user.district = user.hood = null;
                                        }
                                        user.cityId = area.getId();
                                        user.city = area.getName();
                                        cityB.setText(area.getName());
                                        af.dismiss();
                                    }
                                });
                                af.setAreas(model);
                                af.show(fm, "");
                            }
                        }

                        @Override
                        public void finish() {
                            dismissLoading();
                        }
                    });
                }
            }
        });

        districtB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A district list needs a chosen city id as its parent.
                if(user.cityId == 0)
                    showMessage("شهر خود را انتخاب کنید.");
                else{
                    showLoading(true);
                    // Districts are requested with the chosen city id and 2.
                    areaService.getAreas(user.cityId, 2, new ApiHandler<List<Area>>() {
                        @Override
                        public void handle(List<Area> model) {
                            if(model.size() == 0)
                                showMessage("هیچ آیتمی تعریف نشده است.");
                            else{
                                final AreaFragment af= new AreaFragment();
                                af.setListener(new AreaFragment.OnAreaSelectedListener() {
                                    @Override
                                    public void onSelect(Area area) {
                                        // A different district clears only the hood, the single
                                        // level below it.
                                        if(area.getId() != user.districtId){
                                            hoodB.setText(getString(R.string.hood));
                                            user.hoodId = 0;
                                            user.hood = null;
                                        }
                                        user.districtId = area.getId();
                                        districtB.setText(area.getName());
                                        user.district = area.getName();
                                        af.dismiss();
                                    }
                                });
                                af.setAreas(model);
                                af.show(fm, "");
                            }
                        }

                        @Override
                        public void finish() {
                            dismissLoading();
                        }
                    });
                }
            }
        });

        hoodB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hood list needs a chosen district id as its parent.
                if(user.districtId == 0)
                    showMessage("منطقه خود را انتخاب کنید.");
                else{
                    showLoading(true);
                    // Hoods are requested with the chosen district id and 3.
                    areaService.getAreas(user.districtId, 3, new ApiHandler<List<Area>>() {
                        @Override
                        public void handle(List<Area> model) {
                            if(model.size() == 0)
                                showMessage("هیچ آیتمی تعریف نشده است.");
                            else{
                                final AreaFragment af= new AreaFragment();
                                af.setListener(new AreaFragment.OnAreaSelectedListener() {
                                    @Override
                                    public void onSelect(Area area) {
                                        // Hood is the last level, so there is nothing below it to
                                        // reset and no comparison with the old id.
                                        user.hoodId = area.getId();
                                        user.hood = area.getName();
                                        hoodB.setText(area.getName());
                                        af.dismiss();
                                    }
                                });
                                af.setAreas(model);
                                af.show(fm, "");
                            }
                        }

                        @Override
                        public void finish() {
                            dismissLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * The caller keeps this reference and reads the selections from it; the button labels reflect
     * its names only if it is set before the view is created.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Read only in onCreateView, so a change after the view exists does not enable or disable the
     * buttons.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
