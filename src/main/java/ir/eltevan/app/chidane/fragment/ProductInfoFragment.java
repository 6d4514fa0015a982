/*
 * Shows a product's name, serial, expiry, price, brand and star rating, and lets a signed-in user
 * rate it through a pop-up dialog. setProduct must be called before the view is created, because
 * both init methods read the product straight away. Tapping the rating row either asks the user to
 * sign in or opens the dialog. Saving sends the dialog's stars to the service, and the shared
 * handler writes the returned vote count and average back into the page; mystars carries the
 * user's own rating from one dialog to the next.
 */
package ir.eltevan.app.chidane.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.ProductDetail;
import ir.eltevan.app.chidane.Models.Rating;
import ir.eltevan.app.chidane.activity.ProductActivity;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ProductService;

import www.shixon.com.R;

public class ProductInfoFragment extends Fragment {
    private static final String TAG = ProductInfoFragment.class.getSimpleName();
    /**
     * dialog and dialogRatingBar point at the most recent dialog built by showRating, and the
     * handler reads and dismisses through them.
     */
    Dialog dialog;
    /**
     * ratingBar is the page's bar showing the overall average, while dialogRatingBar is the one
     * the user edits.
     */
    RatingBar dialogRatingBar,ratingBar;
    TextView txt_rate;
    /**
     * Holds the user's own rating. It is seeded from product.myStars in initInfo and replaced with
     * the saved value after each successful rating, and each new dialog opens at this value.
     */
    double mystars = 0;
    private ApiHandler<Rating> handler;
    ProductService service = ServiceFactory.getProduct();
    private ProductDetail product;

    /**
     * The rating handler is built once here. onDestroy sets it to null and nothing in this class
     * rebuilds it.
     */
    public ProductInfoFragment() {
        setHandler();
    }

    private void setHandler() {

        // On success the bar is re-enabled and the vote count and average are taken from the
        // server's reply. The stars the user just chose are kept as mystars before the dialog
        // closes.
        handler = new ApiHandler<Rating>() {
            @Override
            public void handle(final Rating model) {
                dialogRatingBar.setEnabled(true);
                txt_rate.setText(model.voters + " رای ");
                ratingBar.setRating((float) model.stars);
                mystars = dialogRatingBar.getRating();
                ShowMessage.show(getString(R.string.rateT));
                dialog.dismiss();
            }

            @Override
            public void handleError(int code) {
                // On failure the bar is re-enabled so the user can try again, and the dialog stays
                // open.
                dialogRatingBar.setEnabled(true);
                ShowMessage.show(getString(R.string.error_get));
            }

        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProductName(view);
        initInfo(view);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    private void initProductName(View view) {
        TextView txt_name = view.findViewById(R.id.txt_name);
        TextView txt_model = view.findViewById(R.id.txt_model);
        TextView unitTv = view.findViewById(R.id.unitTv);
        // product must already be set, and its nested product supplies the name, serial and the
        // other fields used below.
        txt_name.setText(product.product.name);
        txt_model.setText(product.product.serial);
        unitTv.setText("هر عدد");

    }

    private void initInfo(View view) {
        TextView txt_time = view.findViewById(R.id.txt_time);
        txt_rate = view.findViewById(R.id.txt_rate);
        ratingBar = view.findViewById(R.id.ratbar);
        TextView txt_brand = view.findViewById(R.id.txt_brand);
        TextView txt_price = view.findViewById(R.id.txt_price);
        TextView txt_offPrice = view.findViewById(R.id.txt_offPrice);
        LinearLayout rateLL = view.findViewById(R.id.lnr_rate);
        txt_time.setText(product.product.expiration);
        mystars = product.product.myStars;
        // Shows the voter count followed by a fixed label; the handler rewrites this text in the
        // same format after a rating.
        txt_rate.setText(product.product.voters + " رای ");
        ratingBar.setRating((float) product.product.stars);

        rateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users who are not signed in are sent to sign in instead of seeing the dialog.
                if (MySettings.isAuthenticated) {
                    showRating();
                }else{ProductActivity.askToSign(getActivity()); }

            }
        });

        // Falls back to the noBrand string when the product has no brand.
        txt_brand.setText(product.brand != null ? product.brand.name : getString(R.string.noBrand));
        Utils.showPrice(product.product.price, product.product.off_price, txt_price, txt_offPrice);
    }

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    /**
     * A new dialog is built on every tap, and dialogRatingBar is pointed at the new dialog's bar. The save
     * listener and the handler both read that bar.
     */
    public void showRating() {
        dialog = new Dialog(G.currentActivity);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the next one.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.star_bar);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // A transparent window background replaces the default dialog background, so only the
        // layout's own views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialogRatingBar = dialog.findViewById(R.id.ratbar);

        Button btnSave = dialog.findViewById(R.id.btnSave);
        LinearLayout ratbarLL = dialog.findViewById(R.id.ratbarLL);
        new ScaleInAnimation(ratbarLL).animate();
        dialogRatingBar.setEnabled(true);
        // The dialog opens at the user's last known rating.
        dialogRatingBar.setRating((float) mystars);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is disabled while the request is in flight so the stars cannot change
                // during a save; both handler outcomes turn it back on.
                dialogRatingBar.setEnabled(false);
                service.rate(product.product.id, dialogRatingBar.getRating(), handler);
            }
        });

        dialog.show();
    }
}
