/*
 * Collects a shop-owner registration and sends it to the server. The form's text fields are read
 * through getters that look up each view on every call. Location is picked in an
 * AreaSelectFragment that shares the loc object with this activity. The guild comes from a dialog
 * list fetched through guildService, and an optional licence image is picked from the gallery and
 * kept as a file path. register() reads all of this into a MasterUser, checks it, and posts it
 * through adminService. The activity closes once the server accepts it.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ir.eltevan.app.chidane.Models.Guild;
import ir.eltevan.app.chidane.Models.IGeneral;
import ir.eltevan.app.chidane.Models.MasterUser;
import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.activity.fragments.AreaSelectFragment;
import ir.eltevan.app.chidane.activity.fragments.GeneralFragment;
import ir.eltevan.app.chidane.adapter.GeneralAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.AdminService;
import ir.eltevan.app.chidane.service.GuildService;

import java.io.File;
import java.util.List;

import www.shixon.com.R;

public class RegisterShopActivity extends BaseAppCompactActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker; onActivityResult only handles results that carry this
     * value.
     */
    private static final int SELECT_PHOTO = 21231;
    /**
     * These getters call findViewById on every use instead of caching, so they always return the
     * views from the current layout.
     */
    private EditText getUsernameEt() {
        return (EditText) findViewById(R.id.usernameEt);
    }

    private EditText getPhoneEt() {
        return (EditText) findViewById(R.id.phoneEt);
    }

    private EditText getNameEt() {
        return (EditText) findViewById(R.id.nameEt);
    }

    private EditText getLastNameEt() {
        return (EditText) findViewById(R.id.lastNameEt);
    }

    private EditText getPassEt() {
        return (EditText) findViewById(R.id.passEt);
    }

    private EditText getAddressEt() {
        return (EditText) findViewById(R.id.addressEt);
    }

    private EditText getPostalEt() {
        return (EditText) findViewById(R.id.postalEt);
    }

    private EditText getOperatorEt() {
        return (EditText) findViewById(R.id.operatorEt);
    }

    private Button guildBtn;
    private GuildService guildService;
    private TextInputLayout usernameLL, phoneTi, nameTi, lastnameTi, passTi, addressTi, postalTi, operatorTi;
    private FrameLayout locFrame;
    private Button registerBtn;
    /**
     * Handed to AreaSelectFragment through setUser in onCreate; register() later reads the
     * province, city, district and hood ids from this same object.
     */
    private User loc;
    /**
     * Stays 0 until a guild is chosen in the showList dialog; register() rejects 0 as "no guild
     * selected".
     */
    private long guildId;
    private ImageView licenceIv;
    /**
     * Null until an image is picked; register() attaches a File only when this is non-null and
     * non-empty.
     */
    private String filePath;
    private AdminService adminService;
    private RadioGroup shopTypeRg;
    private RadioButton wholeRb, retailRb, otherRb;

    @Override
    protected void onResume() {
        // Set on every resume, so whichever activity was resumed last is the one recorded in G.
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_register);
        guildService = new GuildService();
        adminService = new AdminService();
        locFrame = findViewById(R.id.loc_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        AreaSelectFragment asf = new AreaSelectFragment();
        // A fresh User is created here and given to the fragment before the transaction commits,
        // so both sides hold the same instance from the start.
        loc = new User();
        asf.setUser(loc);
        tran.replace(R.id.loc_frame, asf);
        tran.commitAllowingStateLoss();
        licenceIv = findViewById(R.id.licenceIv);
        // Register
        usernameLL = findViewById(R.id.usernameLL);
        phoneTi = findViewById(R.id.phoneTi);
        nameTi = findViewById(R.id.nameTi);
        lastnameTi = findViewById(R.id.lastnameTi);
        passTi = findViewById(R.id.passTi);
        locFrame = findViewById(R.id.loc_frame);
        addressTi = findViewById(R.id.addressTi);
        postalTi = findViewById(R.id.postalTi);

        guildBtn = findViewById(R.id.guildBtn);
        guildBtn.setOnClickListener(this);

        shopTypeRg = findViewById(R.id.shopTypeRg);
        wholeRb = findViewById(R.id.wholeRb);
        retailRb = findViewById(R.id.retailRb);
        otherRb = findViewById(R.id.otherRb);
        operatorTi = findViewById(R.id.operatorTi);

        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        licenceIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerBtn:
                register();
                break;
            case R.id.licenceIv:
                selectImg();
                break;
            case R.id.guildBtn:
                // The loading indicator shown here is dismissed in the finish callback of
                // showList's request.
                showLoading(true);
                showList();
                break;



        }
    }

    public void selectImg() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // Resolves the content URI to a filesystem path through the MediaStore DATA
                    // column. register() later wraps that path in a File. A provider that gives no
                    // row or no such column leaves the previous pick.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor == null)
                        break;
                    try {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // A break inside the try still runs the finally block, so the cursor is
                        // closed on every path out of this switch case.
                        if (!cursor.moveToFirst() || columnIndex < 0)
                            break;
                        filePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    // Decodes the image scaled down to about the preview's size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this pass only fills outWidth and outHeight,
                    // without decoding any pixels.
                    BitmapFactory.decodeFile(filePath, options);
                    // The smaller image side is divided by the preview's layout width. For
                    // example, a 3000x4000 photo in a 300-wide preview gives 3000/300 = 10. A
                    // photo smaller than the preview gives 0, which max() lifts to 1 (full size).
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / licenceIv.getLayoutParams().width);
                    options.inJustDecodeBounds = false;
                    licenceIv.setImageBitmap(BitmapFactory.decodeFile(filePath, options));
                }
                break;
        }
    }


    /**
     * Copies the form, the shared location and the chosen guild into a MasterUser, then runs every
     * check before sending. It sends through adminService only when all of them pass.
     */
    private void register() {


        MasterUser user = new MasterUser();
        user.setUserName(getUsernameEt().getText().toString());
        user.setPassword(getPassEt().getText().toString());
        user.setManagerName(getNameEt().getText().toString());
        user.setManagerLastName(getLastNameEt().getText().toString());
        user.setCellNumber(getPhoneEt().getText().toString());
        user.setPostalCode(getPostalEt().getText().toString());
        user.setOperator(getOperatorEt().getText().toString());
        user.setCountryId(MySettings.countryId);
        user.setProvinceId(loc.provinceId);
        user.setCityId(loc.cityId);
        user.setDistrictId(loc.districtId);
        user.setHoodId(loc.hoodId);
        user.setGuildId(guildId);

        // With nothing checked, the group returns -1 and no case matches, so setShopType is never
        // called; the check below rejects a shop type of 0.
        switch (shopTypeRg.getCheckedRadioButtonId()){
            case R.id.wholeRb:user.setShopType(1);
                break;
            case R.id.retailRb:user.setShopType(2);
                break;
            case R.id.otherRb:user.setShopType(3);
                break;
        }


        // The flag lets every check run, so all field errors show at once instead of stopping at
        // the first one.
        boolean valid = true;
        if (user.getUserName().isEmpty()) {
            usernameLL.setError("نام کاربری را وارد کنید.");
            valid = false;
        } else {
            // Clearing the error here removes a message left over from an earlier failed attempt.
            usernameLL.setError("");
        }

        // Only the length is checked: "abc12" (5 characters) is rejected and "abc123" (6) passes.
        if (user.getPassword().length()<6) {
            passTi.setError("رمز عبور حداقل شش کاراکتر باید باشد.");
            valid = false;
        }else
            passTi.setError("");
        if (user.getGuildId()==0) {
            ShowMessage.show("صنف را انتخاب کنید.");
            valid = false;
        }
        if (user.getShopType()==0) {
            ShowMessage.show("نوع فروشگاه را انتخاب کنید.");
            valid = false;
        }


        if (valid) {

            // The licence image is optional; without a pick, user.file is left unassigned.
            if (filePath != null && !filePath.isEmpty())
                user.file = new File(filePath);

        showLoading(true);

            // On success the activity shows a confirmation and closes itself. The finish callback
            // hides the loading indicator shown just above.
            adminService.register(user,new ApiHandler<Integer>() {
                @Override
                public void handle(Integer model) {
                    ShowMessage.show(getString(R.string.shopregistered));

                    RegisterShopActivity.this.finish();
                }

                @Override
                public void handleError(int statusCode) {
                    // Status 5 is reported as a duplicate username; every other code gets a
                    // generic error.
                    if (statusCode == 5)
                        ShowMessage.show("نام کاربری تکراری می باشد.");
                    else
                        ShowMessage.show("Error!");
                }

                @Override
                public void finish() {
                    dismissLoading();
                }
            });


        }

    }

    /**
     * Fetches the guild list and shows it in a GeneralFragment dialog. If the list is empty, it
     * shows a "no items" message and opens no dialog. Picking an item stores its id and name and
     * closes the dialog. The finish callback re-enables guildBtn and hides the loading indicator
     * started in onClick.
     */
    private void showList() {
        guildService.getGuilds(new ApiHandler<List<Guild>>() {
            @Override
            public void handle(List<Guild> model) {
                if (model.isEmpty())
                    ShowMessage.show(getString(R.string.noitem));
                else {
                    FragmentManager fm = getSupportFragmentManager();
                    final GeneralFragment gf = new GeneralFragment();
                    gf.setList(model);
                    gf.setListener(new GeneralAdapter.OnSelectListener() {

                        @Override
                        public void onSelect(IGeneral item) {
                            // register() reads this field when it builds the user, so picking
                            // again simply replaces the earlier choice.
                            guildId = item.getId();
                            guildBtn.setText(item.getName());
                            gf.dismiss();
                        }
                    });
                    gf.show(fm, "");
                }
            }

            @Override
            public void finish() {
                guildBtn.setEnabled(true);
                dismissLoading();
            }
        });
    }
}
