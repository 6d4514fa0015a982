/*
 * Shows a full-screen dialog for posting an ad. The ad is either a sell ad (type 1: location, size
 * and photo shown) or a buy ad (type 0: those hidden and any photo dropped). onCreateView wires
 * the form and opens it in sell mode. onClick checks the fields, builds a RoomAds and hands it to
 * RoomAdsService with the handler from setHandler. selectImg and onActivityResult let the user
 * pick a gallery image whose file path goes up with a sell ad.
 */
package ir.eltevan.app.chidane.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.ganfra.materialspinner.MaterialSpinner;

import ir.eltevan.app.chidane.Models.RoomAds;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.RoomAdsService;

import java.io.File;

import www.shixon.com.R;

public class AdsFragment extends DialogFragment implements View.OnClickListener {
    private static final int SELECT_PHOTO = 100;
    /**
     * Receives the result of postAds; set through setHandler before the user can press save, since
     * onClick passes it on as is.
     */
    ApiHandler<RoomAds> handler;
    Button buyBtn,saveBtn;
    Button sellBtn;
    MaterialSpinner locationSpinner;
    EditText etTitle;
    EditText etDesc;
    EditText etPrice;
    EditText etQuantity;
    EditText etSize;
    private ImageView disimg;
    ImageView upimg;
    LinearLayout llimg;
    TextInputLayout tilSize,tilQuantity,tilTitle;
    /**
     * 1 means sell, 0 means buy; read from the arguments, then changed by the sell and buy
     * buttons, and sent as setSell(type == 1).
     */
    int type;
    ArrayAdapter<String> adapter;
    String titleHint;
    /**
     * Path of the picked image; null means no photo is attached.
     */
    String filePath;

    /**
     * Builds the fragment with the type in its arguments so it survives recreation; onCreateView
     * reads it back.
     */
    public static AdsFragment getInstance(int type) {
        AdsFragment f = new AdsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();

        /*get the dialog*/
        Dialog dialog = getDialog();


        /*make the dialog fill the screen*/
        if (dialog != null) {
            // MATCH_PARENT on both axes makes the dialog window cover the screen; this runs in
            // onStart, after the window exists.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void setHandler(ApiHandler<RoomAds> handler) {
        this.handler = handler;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Must run before the dialog's content is set, because a window feature can't be requested
        // afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("افزودن آگهی");

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        type = getArguments().getInt("type");

        final View v = inflater.inflate(R.layout.ads_add_view3, container, false);

        sellBtn = v.findViewById(R.id.sellBtn);
        buyBtn = v.findViewById(R.id.buyBtn);
        tilTitle = v.findViewById(R.id.tilTitle);
        etTitle = v.findViewById(R.id.etTitle);
        etDesc = v.findViewById(R.id.etDesc);
        etPrice = v.findViewById(R.id.etPrice);
        locationSpinner = v.findViewById(R.id.mdsLoc);
        etQuantity = v.findViewById(R.id.etQuantity);
        etSize = v.findViewById(R.id.etSize);
        tilSize = v.findViewById(R.id.tilSize);
        tilQuantity = v.findViewById(R.id.tilQuantity);
        upimg = v.findViewById(R.id.upimg);
        disimg = v.findViewById(R.id.disimg);
        llimg = v.findViewById(R.id.llimg);

        upimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImg();
            }
        });

        String[] locs;
        locs = getContext().getResources().getStringArray(R.array.locations);

        adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, locs);
        locationSpinner.setAdapter(adapter);

        // Hides the sell-only fields when the argument asks for a buy ad.
        if (type != 1) {
            locationSpinner.setVisibility(View.GONE);
            tilSize.setVisibility(View.GONE);
        }

        sellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationSpinner.setVisibility(View.VISIBLE);
                tilSize.setVisibility(View.VISIBLE);
                sellBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selectBtn));
                // Restores the selector background on the other button, so only one button shows
                // as selected.
                buyBtn.setBackground(getResources().getDrawable(R.drawable.registerbtnselector));
                type = 1;
                llimg.setVisibility(View.VISIBLE);
            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationSpinner.setVisibility(View.GONE);
                tilSize.setVisibility(View.GONE);
                type = 0;
                llimg.setVisibility(View.GONE);
                buyBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selectBtn));
                sellBtn.setBackground(getResources().getDrawable(R.drawable.registerbtnselector));
                // A buy ad carries no image, so the picked path and its preview are both cleared.
                filePath = null;
                disimg.setImageResource(R.drawable.no_pic);
            }
        });

        saveBtn = v.findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);

        // Runs the sell handler, so the form always opens in sell mode whatever type the arguments
        // held.
        sellBtn.callOnClick();
        return v;
    }


    /**
     * Fades the view out, then sets it to GONE once the animation ends so it stops taking space.
     */
    private void hide(final View v) {
        v.animate().translationY(0).alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                    }
                });
    }

    private void show(final View v) {
        v.animate().translationY(1).alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.VISIBLE);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Checks run in order: title, then quantity, then price, then location. The first one that
        // fails shows its message and returns, so nothing is posted.
        RoomAdsService service = new RoomAdsService();

        if (Utils.isNullOrWhitespace(String.valueOf(etTitle.getText()))) {
            tilTitle.setError("نوع جنس را وارد کنید.");
            CustomProgress.Stop();
            return;
        } else {
            // Clears any error left from an earlier failed save.
            tilTitle.setErrorEnabled(false);
        }

        if (Utils.isNullOrWhitespace(String.valueOf(etQuantity.getText()))) {
            tilQuantity.setError("مقدار را وارد کنید.");
            CustomProgress.Stop();
            return;
        } else {
            tilQuantity.setErrorEnabled(false);
        }

        RoomAds ads = new RoomAds();

        // An empty price is sent as 0. Text that is not a number is refused and nothing is posted.
        if(etPrice.getText().length() > 0) {
            try {
                ads.setPrice(Double.parseDouble(String.valueOf(etPrice.getText())));
            } catch (NumberFormatException e) {
                ShowMessage.show("قیمت را درست وارد کنید.");
                return;
            }
        } else {
            ads.setPrice(0);
        }

        // Only sell ads need a location, and position 0 counts as no choice.
        if(type == 1 && locationSpinner.getSelectedItemPosition() == 0) {
            ShowMessage.show("موقعیت خود را انتخاب کنید.");
            return;
        }

        // The selected location is sent for buy ads as well, even though the spinner is hidden for
        // them.
        ads.setLocation(String.valueOf(locationSpinner.getSelectedItem()));
        ads.setTitle(String.valueOf(etTitle.getText()));
        ads.setDescription(String.valueOf(etDesc.getText()));
        ads.setSize(String.valueOf(etSize.getText()));
        ads.setQuantity(String.valueOf(etQuantity.getText()));
        ads.setSell(type == 1);
        // The file is attached only when a path was picked and isn't blank.
        if (!Utils.isNullOrWhitespace(filePath))
            ads.file = new File(filePath);

        // Shows the progress indicator while the post runs.
        new CustomProgress();
        service.postAds(ads, handler);
        // Cleared after posting, so a later save sends no image unless a new one is picked.
        filePath = null;
    }


    public void selectImg() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The result comes back in onActivityResult under SELECT_PHOTO.
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode isn't checked; a cancelled pick is ignored because it returns no data.
        if (requestCode == SELECT_PHOTO && data != null) {
            Uri selectedImage = data.getData();
            // The DATA column of the media store gives the image's file path on disk, which is
            // what the upload needs.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().
                    query(selectedImage, filePathColumn, null, null, null);
            // Without a row or a path column there is no file to upload, and the current image is kept.
            if (cursor == null)
                return;
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null)
                return;

            filePath = picturePath;

            // Decodes the whole file at full size for the preview.
            disimg.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        }
    }
}
