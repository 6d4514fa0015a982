/*
 * Collects a customer's extra details into a User object passed in through setUser: a licence
 * picture picked from the gallery, a guild, a shop type, an address and a postal code. Shop type
 * and guild go into the User as soon as they are chosen, while the picture path, address and
 * postal code stay in the fragment until setInfo copies them over. isValid reads the postal code
 * from the User, so setInfo has to run before it. Storage read permission is requested each time
 * the view is created and it is not yet granted.
 */
package ir.eltevan.app.chidane.activity.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ir.eltevan.app.chidane.Models.Guild;
import ir.eltevan.app.chidane.Models.IGeneral;
import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.adapter.GeneralAdapter;
import ir.eltevan.app.chidane.custom.PostalCodeTextWatcher;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.GuildService;

import java.io.IOException;
import java.util.List;

import www.shixon.com.R;

public class ExtraInfoFragment extends BaseFragment implements View.OnClickListener {
    private User user;
    private ImageView pic, rem;
    private RadioButton wholeRb, retailRb, otherRb;
    private TextInputLayout aboutTi, descTi, workingTi, siteTi, postalTi, businessTi;
    private EditText addressEt, postalEt;
    private boolean editMode;
    private LinearLayout fullInfoLL, shopTypeLL;
    private RadioGroup shopTypeRg;
    private Button guildBtn;
    private String filePath;
    /**
     * Request code that ties the gallery intent to its result in onActivityResult.
     */
    private static final int SELECT_PHOTO = 12312;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflated without a parent, so the layout's root parameters are not resolved against a
       // container here.
       return inflater.inflate(R.layout.extra_info_customer, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The permission result for request code 100 is not read anywhere in this fragment.
        checkPermission();

        pic= view.findViewById(R.id.pic);
        rem= view.findViewById(R.id.rem);
        guildBtn= view.findViewById(R.id.guildBtn);
        guildBtn.setOnClickListener(this);
        shopTypeLL = view.findViewById(R.id.shopTypeLL);
        shopTypeRg= view.findViewById(R.id.shopTypeRg);
        wholeRb= view.findViewById(R.id.wholeRb);
        retailRb= view.findViewById(R.id.retailRb);
        otherRb= view.findViewById(R.id.otherRb);
        addressEt= view.findViewById(R.id.addressEt);
        postalEt= view.findViewById(R.id.postalEt);
        postalTi = view.findViewById(R.id.postalTi);
        postalEt.addTextChangedListener(new PostalCodeTextWatcher());



        pic.setOnClickListener(this);
        rem.setOnClickListener(this);
        shopTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Maps the checked radio button to shop type 1, 2 or 3; any other id leaves the
                // User's shop type unchanged.
                switch (id){
                    case R.id.wholeRb:
                        user.shopType = 1;
                        break;
                    case R.id.retailRb:
                        user.shopType = 2;
                        break;
                    case R.id.otherRb:
                        user.shopType = 3;
                        break;
                }
            }
        });
    }

    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pic:
                selectImg();
                break;
            case R.id.rem:
                // Removing the picture resets the preview to the upload icon and clears the path,
                // so setInfo then passes null.
                pic.setImageResource(R.drawable.ic_upload);
                filePath = null;

                break;
            case R.id.guildBtn:
                showList();
                break;
        }
    }



    private void showList(){
        // The spinner is closed from finish, which also re-enables the guild button.
        showLoading(true);
        new GuildService().getGuilds(new ApiHandler<List<Guild>>() {
            @Override
            public void handle(List<Guild> model) {
                if(model.isEmpty())
                    ShowMessage.show(getString(R.string.noitem));
                else{
                    // The child fragment manager makes the guild dialog belong to this fragment
                    // rather than to its host.
                    final FragmentManager fm= getChildFragmentManager();
                    final GeneralFragment gf= new GeneralFragment();
                    gf.setList(model);
                    gf.setListener(new GeneralAdapter.OnSelectListener() {
                        @Override
                        public void onSelect(IGeneral item) {
                            // Only the guild id goes into the User; the name is kept only on the
                            // button label.
                            user.guildId = item.getId();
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

    public void selectImg(){
        // Opens an image picker; the result comes back to onActivityResult with SELECT_PHOTO.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means nothing was returned; otherwise the picked Uri is resolved to a file
        // path through the media DATA column.
        if (requestCode == SELECT_PHOTO && data != null){
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A provider that gives no row or no such column leaves the previous pick.
            if (cursor == null)
                return;
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (!cursor.moveToFirst() || columnIndex < 0)
                    return;
                // The cursor is closed in the finally block, including on the early returns for a
                // missing row or column.
                filePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }

            try {
                // The preview is decoded from the Uri separately from the path, so an IOException
                // leaves the old preview even though filePath has already changed.
                pic.setImageBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setInfo(){
        // Copies the picture path (null when none is picked or it was removed), address and postal
        // code into the User.
        user.setLicencePic(filePath);
        user.Address= addressEt.getText().toString();
        user.PostalCode= postalEt.getText().toString();
    }

    public boolean isValid(){
        boolean valid = true;

        // The postal code must be exactly 10 characters of whatever text the field holds:
        // "1234567890" passes, while "123456789" marks the field with an error and returns false.
        if(user.PostalCode.length() != 10){
            postalTi.setError(getString(R.string.postal_code_validation));
            valid = false;
        }else{
            // Replaces any earlier error with empty text once the length is correct.
            postalTi.setError("");
        }


        return valid;
    }

    /**
     * The same User object receives the shop type and guild as they are chosen, and the rest of
     * the fields when setInfo runs.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
