/*
 * Shows and edits the signed-in user's profile: it loads the current values, lets the user change
 * them, and sends them back to the server. onCreate binds the form and turns the MySettings flags
 * into visible, hidden or locked controls. It then starts GetUserInfo, which reports back through
 * LocHandler.Load (depot, location, enabling save) and through an ApiHandler (area ids, area
 * fragment, guild, shop type, licence picture). The save click copies the form into the one shared
 * user object and checks each field in a fixed order. If a check fails it shows a message;
 * otherwise it may first verify a new mobile or upload a picture, then calls the static save. The
 * form fields are static so that save's callbacks can read them after the response arrives.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.activity.fragments.AreaSelectFragment;
import ir.eltevan.app.chidane.adapter.DepotAdapter;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.custom.PhoneNumberTextWatcher;
import ir.eltevan.app.chidane.custom.PostalCodeTextWatcher;
import ir.eltevan.app.chidane.getjson.GetUserInfo;
import ir.eltevan.app.chidane.getjson.LocationRepository;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.helper.OkHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.SizeService;
import ir.eltevan.app.chidane.service.UserService;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

import www.shixon.com.R;

public class ProfileActivity extends BaseAppCompactActivity {

    public static int ProvinceId = 0;
    public static int CityId = 0;
    /**
     * Holds MySettings.DepotId. It is set in onCreate and again after each successful save, and
     * onBackPressed tests it, so with a required depot the user stays on this screen until a save
     * has recorded one.
     */
    public static long depotId;
    /**
     * These views are static so the static save callbacks can reach them; each new instance of
     * this screen replaces them with its own views.
     */
    public static EditText edtMobileActivityProfile;
    public static EditText edtNameActivityProfile;
    public static EditText edtPhoneActivityProfile;
    public static EditText edtPostalCodeActivityProfile;
    public static EditText edtDescriptionActivityProfile;
    public static EditText edtEmailActivityProfile;
    public static EditText edtAddressActivityProfile;
    public static EditText edtUsernameActivityProfile;
    public static LocationRepository Province;
    public static Spinner citySpinner;
    public static Spinner provinceSpinner;
    public static boolean loaded;
    public static boolean saved;
    /**
     * Holds the "dep" extra; when it is "0", back opens the main activity instead of returning.
     * Because it is static, a launch without extras keeps the value from an earlier launch.
     */
    public static String dep;
    public LinearLayout lnrSaveProfile;
    public TextView txtPlaceTransferee;
    public TextView txtGoGpsActivity, txtClearPlaceTransferee;
    public LinearLayout lnrShowPlace;
    public LinearLayout depotLL;
    public Spinner depotSp;
    public LocationRepository City;

    /**
     * One object gathers values from loading, the depot spinner and the form; each save click
     * overwrites its text fields but keeps the ids set earlier.
     */
    User user;
    UserService service = new UserService();
    private FrameLayout locFrame;
    private Button guildBtn;
    private LinearLayout shopTypeLL;
    private TextInputLayout businessTi;
    private EditText businessEt;
    private RadioGroup shopTypeRg;
    private EditText nationalCodeEt;
    private TextInputLayout nationalCodeTi;
    private ImageView removeLicenceIv;
    private ImageView licenceIv;
    private int provinceId;
    private int cityId;
    /**
     * Full registration sends through SaveProfile, otherwise through SaveBasicProfile. Both handlers
     * do the same work on success: stop the progress, store name and username, and record the
     * depot. On a failure, of any kind, both stop the progress and show an error.
     */
    private static void save(User user) {
        // An UnsupportedEncodingException raised while building the request is only printed to the
        // log.
        try {
            // The same flag decides in onCreate whether the licence picture controls exist.
            if (MySettings.enableFullRegister)
                Utils.SaveProfile(user, new JsonResult() {
                    @Override
                    public void onFailure(int statusCode) {
                        CustomProgress.Stop();
                        ShowMessage.show("خطا در ارتباط با سرور");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        CustomProgress.Stop();
                        // Name and username are read from the edit texts when the response
                        // arrives, not from user, so any edits made while the request was running
                        // are what gets stored.
                        Utils.SaveUserName(edtNameActivityProfile.getText().toString(), edtUsernameActivityProfile.getText().toString());

                        // The chained assignment copies user.DepotId into MySettings.DepotId and
                        // then into the static depotId, which lets onBackPressed leave the screen.
                        depotId = MySettings.DepotId = user.DepotId;
                        ShowMessage.show("پروفایل شما با موفقیت بروز شد");

                    }
                });
            else
                Utils.SaveBasicProfile(user, new JsonResult() {
                    @Override
                    public void onFailure(int statusCode) {
                        CustomProgress.Stop();
                        ShowMessage.show("خطا در ارتباط با سرور");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        CustomProgress.Stop();
                        Utils.SaveUserName(edtNameActivityProfile.getText().toString(), edtUsernameActivityProfile.getText().toString());

                        // Same bookkeeping as the full-registration branch, so both paths leave
                        // the depot state the same.
                        depotId = MySettings.DepotId = user.DepotId;
                        ShowMessage.show("پروفایل شما با موفقیت بروز شد");

                    }
                });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient appIndexClient;

    /**
     * Builds a new view action marked completed on each call, so start and end get separate
     * objects with the same content.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Profile Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connect comes before start; the client exists by now because onCreate runs before
        // onStart.
        appIndexClient.connect();
        AppIndex.AppIndexApi.start(appIndexClient, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // End is called before disconnect, the reverse of onStart, so the client is still
        // connected when the action is closed.
        AppIndex.AppIndexApi.end(appIndexClient, getIndexApiAction());
        appIndexClient.disconnect();
    }

    @Override
    protected void onResume() {
        // Set again on every resume, so code that reads G.currentActivity points at this screen
        // after returning from the map or settings screens.
        G.currentActivity = this;
        final ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);
        // Both values must be positive. A cleared point (0.0, 0.0) is not shown, and neither is
        // one with a negative value, such as latitude 35.7 with longitude -5.0.
        if (InfoBuy.LATITUDE > 0 && InfoBuy.LONGITUDE > 0) {
            txtPlaceTransferee.setText(InfoBuy.LATITUDE + " , " + InfoBuy.LONGITUDE);
            lnrShowPlace.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Opened from the map link when location services are off; it offers to open the system
     * location settings.
     */
    public void dialogInfo() {
        final Dialog dialog = new Dialog(this);
        // requestFeature has to run before setContentView, because Android rejects feature
        // requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location_settings);
        Window window = dialog.getWindow();
        // A transparent window background lets only the layout's own shape show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);

        TextView txtOnLocation = dialog.findViewById(R.id.txtOnLocation);
        final TextView txtCloseDialogLocation = dialog.findViewById(R.id.txtCloseDialogLocation);
        final LinearLayout lnrMainDialogLocation = dialog.findViewById(R.id.lnrMainDialogLocation);

        new ScaleInAnimation(lnrMainDialogLocation).animate();

        dialog.show();

        txtOnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user returns from the system settings, onResume runs and shows the
                // point again if one is set.
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
                dialog.dismiss();
            }
        });

        txtCloseDialogLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplodeAnimation(lnrMainDialogLocation).animate();

                // The 500 ms delay lets the explode animation play before the dialog disappears.
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        depotId = MySettings.DepotId;
        // The loading indicator stays up until LocHandler.Load calls dismissLoading.
        showLoading(true);
        setContentView(R.layout.activity_profile);
        try {
            // Without extras getExtras() returns null, the call throws, and the exception is
            // printed; dep then keeps its earlier static value.
            dep = getIntent().getExtras().getString("dep");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        user = new User();
        G.currentActivity = this;
        edtUsernameActivityProfile = findViewById(R.id.edtUsernameActivityProfile);
        edtMobileActivityProfile = findViewById(R.id.edtMobileActivityProfile);
        edtNameActivityProfile = findViewById(R.id.edtNameActivityProfile);
        edtPhoneActivityProfile = findViewById(R.id.edtPhoneActivityProfile);
        edtPostalCodeActivityProfile = findViewById(R.id.edtPostalCodeActivityProfile);
        edtDescriptionActivityProfile = findViewById(R.id.edtDescriptionActivityProfile);
        edtEmailActivityProfile = findViewById(R.id.edtEmailActivityProfile);
        edtAddressActivityProfile = findViewById(R.id.edtAddressActivityProfile);
        lnrSaveProfile = findViewById(R.id.lnrSaveProfile);
        ProfileActivity.citySpinner = findViewById(R.id.citySpinner);
        ProfileActivity.provinceSpinner = findViewById(R.id.provinceSpinner);
        nationalCodeTi = findViewById(R.id.nationalCodeTi);
        nationalCodeEt = findViewById(R.id.nationalCodeEt);
        // When required, the national code is also checked with Utils.checkNationalCode at save
        // time.
        if (MySettings.nationalCodeRequired)
            nationalCodeTi.setVisibility(View.VISIBLE);

        // Save stays disabled until LocHandler.Load has run, so a click cannot send a user object
        // that has not been filled from the server yet.
        lnrSaveProfile.setEnabled(false);
        // In holding mode the area spinners swallow every touch; the area fragment is likewise
        // created disabled.
        if (MySettings.isHolding) {
            View.OnTouchListener disable = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // consume the touch so the spinner cannot be opened
                    return true;
                }
            };
            provinceSpinner.setOnTouchListener(disable);
            citySpinner.setOnTouchListener(disable);
        }

        // Holding mode shows guild and shop type read-only: the button and the radios are disabled
        // and only filled from the server.
        if (MySettings.isHolding) {
            guildBtn = findViewById(R.id.guildBtn);
            guildBtn.setEnabled(false);
            shopTypeLL = findViewById(R.id.shopTypeLL);
            shopTypeRg = findViewById(R.id.shopTypeRg);
            shopTypeRg.setEnabled(false);
            // Disabling a RadioGroup does not disable its child buttons, so each child is disabled
            // in this loop.
            for (int i = 0; i < shopTypeRg.getChildCount(); i++)
                shopTypeRg.getChildAt(i).setEnabled(false);
            // The picture controls exist only in holding mode with full registration. Elsewhere
            // licenceIv stays null, which is why later code checks it before use.
            if (MySettings.enableFullRegister) {
                guildBtn.setVisibility(View.VISIBLE);
                shopTypeLL.setVisibility(View.VISIBLE);
                findViewById(R.id.picLL).setVisibility(View.VISIBLE);

                licenceIv = findViewById(R.id.pic);
                licenceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectImage is inherited; the chosen file comes back through
                        // onActivityResult and getPath, which set filePath.
                        selectImage(licenceIv);
                    }
                });
                removeLicenceIv = findViewById(R.id.rem);
                removeLicenceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        licenceIv.setImageResource(R.drawable.ic_upload);
                        // A null filePath makes the save click skip the upload.
                        filePath = null;
                    }
                });
            }
        }
        TextView tvDepot = findViewById(R.id.depotLabel);
        // The depot label text comes from settings, so the same row can be labelled differently
        // from one setup to another.
        tvDepot.setText(MySettings.DepotText);
        depotLL = findViewById(R.id.depotLL);
        depotSp = findViewById(R.id.depotSp);
        LinearLayout postalLL = findViewById(R.id.postalLL);
        // A hidden postal code also skips the 10-character check at save time.
        if (MySettings.HidePostalCode)
            postalLL.setVisibility(View.GONE);
        txtGoGpsActivity = findViewById(R.id.txtGoGpsActivity);
        txtPlaceTransferee = findViewById(R.id.txtPlaceTransferee);
        txtClearPlaceTransferee = findViewById(R.id.txtClearPlaceTransferee);
        lnrShowPlace = findViewById(R.id.lnrShowPlace);


        // hide keyboard when activity create
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // set limit input mobile and phone
        edtMobileActivityProfile.addTextChangedListener(new PhoneNumberTextWatcher());
        edtPhoneActivityProfile.addTextChangedListener(new PhoneNumberTextWatcher());
        edtPostalCodeActivityProfile.addTextChangedListener(new PostalCodeTextWatcher());

        // The depot list is fetched once into G.depots and reused later; showDepots runs right
        // away if it is already filled, otherwise after the fetch.
        if (MySettings.SelectDepot) {
            if (G.depots.size() == 0)
                SizeService.getDepots(new OkHandler() {
                    @Override
                    public void handleOk() {
                        showDepots();
                    }
                });
            else
                showDepots();
        }
        // visibility icon map !
        if (MySettings.showMap)
            txtGoGpsActivity.setVisibility(View.VISIBLE);
        else
            txtGoGpsActivity.setVisibility(View.GONE);

        if (MySettings.HidePostalCode)
            postalLL.setVisibility(View.GONE);

        txtGoGpsActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location services are checked only when the map is enabled; otherwise the link
                // goes straight to GpsActivity.
                if (MySettings.showMap && !G.isLocationServiceEnabled())
                    dialogInfo();
                else {
                    Intent intent = new Intent(G.context, GpsActivity.class);
                    startActivity(intent);
                }
            }
        });

        txtClearPlaceTransferee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0.0 makes the positive-value checks fail and makes save send "0.0"
                // for both coordinates.
                InfoBuy.LATITUDE = 0.0;
                InfoBuy.LONGITUDE = 0.0;
                txtPlaceTransferee.setText("");
                lnrShowPlace.setVisibility(View.GONE);
            }
        });
        // GetUserInfo gets two callbacks: LocHandler receives the depot id, and this handler
        // receives the loaded User model.
        new GetUserInfo(new LocHandler(), new ApiHandler<User>() {
            @Override
            public void handle(User model) {
                // Each id is written to both of the field spellings that User carries, so both
                // hold the same value.
                user.cityId = user.CityId = model.cityId;
                user.provinceId = user.ProvinceId = model.provinceId;
                user.hoodId = model.hoodId;
                user.districtId = model.districtId;
                user.guildId = model.guildId;
                user.shopType = model.shopType;
                user.setLicencePic(model.getLicencePic());
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction tran = fm.beginTransaction();
                AreaSelectFragment asf = new AreaSelectFragment();
                user.province = model.province;
                user.city = model.city;
                user.district = model.district;
                user.hood = model.hood;
                asf.setUser(user);
                // The area selector is read-only in holding mode, matching the locked spinners.
                asf.setEnabled(!MySettings.isHolding);

                tran.replace(R.id.loc_frame, asf);
                // commitAllowingStateLoss lets the fragment swap go through even if the response
                // arrives after the activity has saved its state.
                tran.commitAllowingStateLoss();
                user.setNationalCode(model.getNationalCode());
                nationalCodeEt.setText(model.getNationalCode());
                // licenceIv exists only in holding mode with full registration.
                if (licenceIv != null)
                    Utils.setImage(model.getLicencePic(), licenceIv);
                if (businessEt != null)
                    businessEt.setText(model.getBusiness());
                // guildBtn and shopTypeRg are assigned only in holding mode, so this check keeps
                // them from being used while null.
                if (MySettings.isHolding) {
                    guildBtn.setText(model.getGuild());

                    // Codes map 1 to wholesale, 2 to retail and 3 to other; any other value leaves
                    // the radios unchanged.
                    switch (model.shopType) {
                        case 1: {
                            shopTypeRg.check(R.id.wholeRb);
                        }
                        break;
                        case 2: {
                            shopTypeRg.check(R.id.retailRb);
                        }
                        break;
                        case 3: {
                            shopTypeRg.check(R.id.otherRb);
                        }
                        break;
                    }
                }
            }
        });
        Log.d("", "province: " + user.ProvinceId);
        lnrSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress started here is stopped by every failing check below, or else by
                // save's success or failure callback.
                new CustomProgress();


                user.Username = edtUsernameActivityProfile.getText().toString();
                user.FirstName = edtNameActivityProfile.getText().toString();
                user.Email = edtEmailActivityProfile.getText().toString();
                user.Phone = edtPhoneActivityProfile.getText().toString();
                user.Mobile = edtMobileActivityProfile.getText().toString();
                user.PostalCode = edtPostalCodeActivityProfile.getText().toString();
                user.Description = edtDescriptionActivityProfile.getText().toString();
                user.Address = edtAddressActivityProfile.getText().toString();
                if (businessEt != null)
                    user.setBusiness(businessEt.getText().toString());
                // With no point chosen, both coordinates are sent as "0.0".
                user.Longitude = Double.toString(InfoBuy.LONGITUDE);
                user.Latitude = Double.toString(InfoBuy.LATITUDE);
                // Checks run in order (phone, mobile, postal code, depot, national code) and the
                // first failure stops the save; an empty phone or mobile is accepted.
                if (!Utils.isNullOrWhitespace(user.Phone) && !Utils.validPhone(user.Phone)) {
                    CustomProgress.Stop();
                    ShowMessage.show(getResources().getString(R.string.notValidPhone));
                } else if (!Utils.isNullOrWhitespace(user.Mobile) && !Utils.validPhone(user.Mobile)) {
                    CustomProgress.Stop();
                    ShowMessage.show(getResources().getString(R.string.notValidMobile));
                } else if (!MySettings.HidePostalCode && (user.PostalCode.length() != 10)) {
                    CustomProgress.Stop();
                    ShowMessage.show(getResources().getString(R.string.postalcodeerror));
                } else if (user.DepotId == 0 && MySettings.DepotInProfile && MySettings.SelectDepot) {
                    CustomProgress.Stop();
                    ShowMessage.show(getResources().getString(R.string.depotReq));
                } else {
                    user.setNationalCode(nationalCodeEt.getText().toString());
                    if (MySettings.nationalCodeRequired && !Utils.checkNationalCode(user.getNationalCode())) {
                        CustomProgress.Stop();
                        ShowMessage.show(getResources().getString(R.string.nationalCodeerrr));
                    } else if (!Utils.isNullOrWhitespace(user.Mobile) && !user.Mobile.equals(edtMobileActivityProfile.getTag().toString()) && MySettings.EnableTwoFactorVerification)
                        RegisterActivity.showVerification(new OkHandler() {
                            @Override
                            public void handleOk() {
                                save(user);
                            }
                        }, user.Mobile);
                    else if (filePath != null && !filePath.isEmpty()) {
                        // When the upload succeeds, the returned string becomes the licence
                        // picture. When it fails, the profile is still saved with the picture
                        // value loaded earlier.
                        service.savePic(new File(filePath), new ApiHandler<String>() {
                            @Override
                            public void handle(String model) {
                                user.setLicencePic(model);
                                save(user);
                            }

                            @Override
                            public void handleError(int statusCode) {
                                save(user);
                            }
                        });
                    } else
                        save(user);
                }

            }
        });
        appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Shows the depot row and fills the spinner from G.depots; each selection writes that row's
     * adapter id into user.DepotId.
     */
    private void showDepots() {
        depotLL.setVisibility(View.VISIBLE);
        DepotAdapter da = new DepotAdapter(G.depots);
        depotSp.setAdapter(da);
        depotSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                user.DepotId = l;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onBackPressed() {


        // This reads the static depotId rather than user.DepotId, so picking a depot without
        // saving does not unlock back navigation.
        if (depotId == 0 && MySettings.DepotInProfile && MySettings.SelectDepot) {
            ShowMessage.show(getResources().getString(R.string.depotReq));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        } else if (dep != null && dep.equals("0"))
            startActivity(new Intent(this, IntentFactory.mainActivity()));
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes licenceIv so getPath can show the picked image and set filePath for the next
        // save.
        super.onActivityResult(requestCode, resultCode, data);
        // licenceIv may be null here when the picture controls were never set up.
        getPath(requestCode, data, licenceIv);
    }

    /**
     * Callback from GetUserInfo: it ends the loading state, enables saving, shows any stored
     * point, and applies the user's depot.
     */
    public class LocHandler {
        public void Load(long depotId) {
            dismissLoading();
            lnrSaveProfile.setEnabled(true);
            if (InfoBuy.LATITUDE > 0 && InfoBuy.LONGITUDE > 0) {
                txtPlaceTransferee.setText(InfoBuy.LATITUDE + " , " + InfoBuy.LONGITUDE);
                lnrShowPlace.setVisibility(View.VISIBLE);
            }
            // The depot from the server is what the depot check tests, unless the user picks
            // another one in the spinner.
            user.DepotId = depotId;
            // Selects the spinner row whose id matches; for example, with depot ids 4, 7 and 9 and
            // depotId 7, row 1 is selected. If no depots are loaded yet, nothing is selected.
            if (G.depots.size() > 0)
                for (int i = 0; i < G.depots.size(); i++) {
                    if (G.depots.get(i).id == depotId) {
                        depotSp.setSelection(i);
                    }
                }
        }
    }

}
