/*
 * A form for a new room ad, where type 1 makes a sell ad and any other type a buy ad. getInstance
 * stores the type in the arguments and onCreateView reads it back. For type 1, onCreateView fills
 * the location spinner from the locations array; for other types it hides the spinner and the size
 * field. onClick checks quantity and title, parses the price and copies the form fields into a new
 * RoomAds.
 */
package ir.eltevan.app.chidane.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import ir.eltevan.app.chidane.Models.RoomAds;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.service.RoomAdsService;

import www.shixon.com.R;

public class SellAdsFragment extends Fragment implements View.OnClickListener {
    EditText etTitle, etDesc, etPrice, etQuantity, etSize;
    MaterialSpinner locationSpinner;
    int type;
    TextInputLayout tilTitle, tilSize;
    RoomAdsService service;
    String titleHint;

    /**
     * The type travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static SellAdsFragment getInstance(int type) {
        SellAdsFragment f = new SellAdsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    public void setService(RoomAdsService service) {
        this.service = service;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View v = inflater.inflate(R.layout.ads_add_view, container, false);
        tilTitle = v.findViewById(R.id.tilTitle);
        etTitle = v.findViewById(R.id.etTitle);
        etDesc = v.findViewById(R.id.etDesc);
        etPrice = v.findViewById(R.id.etPrice);
        locationSpinner = v.findViewById(R.id.mdsLoc);
        etQuantity = v.findViewById(R.id.etQuantity);
        etSize = v.findViewById(R.id.etSize);
        tilSize = v.findViewById(R.id.tilSize);

        // Type 1 gets the location list and one title hint. Every other type hides the location
        // spinner and the size input and uses the other hint.
        if (type == 1) {
            String[] loc = getContext().getResources().getStringArray(R.array.locations);
            adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, loc);
            locationSpinner.setAdapter(adapter);
            titleHint = "نام کالا";
        } else {
            locationSpinner.setVisibility(View.GONE);
            titleHint = "نوع جنس";
            tilSize.setVisibility(View.GONE);
        }
        // titleHint is also kept in its field because onClick builds the missing-title error
        // message from it.
        tilTitle.setHint(titleHint);
        saveBtn = v.findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);
        return v;
    }

    ArrayAdapter<String> adapter;
    Button saveBtn;

    @Override
    public void onClick(View view) {
        // Quantity is checked before title, and the first failing check ends the click. Both
        // errors, like the price error below, appear on tilTitle.
        if (Utils.isNullOrWhitespace(String.valueOf(etQuantity.getText()))) {
            tilTitle.setError("مقدار را وارد کنید.");

        } else if (Utils.isNullOrWhitespace(String.valueOf(etTitle.getText()))) {
            tilTitle.setError(titleHint + "را وارد کنید.");
        } else {
            RoomAds ads = new RoomAds();
            // An empty price is taken as 0; text that is not a number is refused.
            try {
                // Double.parseDouble accepts forms such as 1500 or 1.5e3, both giving 1500.0. A
                // stored 0 is what RoomAdsAdapter later hides as no price.
                ads.setPrice(etPrice.getText().length() > 0 ? Double.parseDouble(String.valueOf(etPrice.getText())) : 0);
            } catch (NumberFormatException e) {
                tilTitle.setError("قیمت را درست وارد کنید.");
                return;
            }
            ads.setLocation(String.valueOf(locationSpinner.getSelectedItem()));
            ads.setTitle(String.valueOf(etTitle.getText()));
            ads.setDescription(String.valueOf(etDesc.getText()));
            ads.setSize(String.valueOf(etSize.getText()));
            ads.setQuantity(String.valueOf(etQuantity.getText()));
            // Only type 1 marks the ad as a sell ad; every other type stores it as a buy ad.
            ads.setSell(type == 1);


        }
    }
}
