/*
 * Shows a product's picture slider and its like and dislike counts, and sends like or dislike
 * changes for a signed-in user. setProductId, setPic and setProduct must all run before the view
 * is created: initSlider requests slides for productId, the gallery handler puts pic first, and
 * initLikeCount reads the thumb built by setProduct. Each slide's address is also collected in
 * pics, which a tap on any slide hands to the gallery screen. A like or dislike tap disables both
 * buttons and sends the requested state, and ThumbHandler then writes the server's counts back and
 * re-enables them.
 */
package ir.eltevan.app.chidane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ir.eltevan.app.chidane.Models.ThumbViewModel;
import ir.eltevan.app.chidane.activity.ProductActivity;
import ir.eltevan.app.chidane.activity.ProductGalleryActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemGalleryProduct;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ProductService;

import java.util.ArrayList;

import www.shixon.com.R;

public class ProductSliderFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    ImageView img_like_up, img_like_down;
    TextView txt_like_up, txt_like_down;
    LinearLayout lnr_like_up, lnr_like_down;
    /**
     * Used for both the slide request and the like requests, and set separately from
     * thumb.productId.
     */
    private long productId;
    private String pic;
    private SliderLayout sliderLayout;
    private ItemProducts product;
    /**
     * The last confirmed like state, used to decide what each tap requests and updated only when
     * ThumbHandler gets a success.
     */
    private ThumbViewModel thumb;
    /**
     * The state a pending like request asked for, copied into thumb only when that request
     * succeeds.
     */
    private boolean liked, disliked;
    ProductService service = ServiceFactory.getProduct();
    ThumbHandler thumbHandler;
    /**
     * Slide addresses in slide order, filled by galleryHandler and read by goToGallery.
     */
    ArrayList<String> pics = new ArrayList<String>();
    ApiHandler<ArrayList<ItemGalleryProduct>> galleryHandler;

    /**
     * Both handlers are created once here. onDestroy sets them to null and they are not recreated.
     */
    public ProductSliderFragment() {
        setHandlers();
    }

    private void setHandlers() {
        galleryHandler = new ApiHandler<ArrayList<ItemGalleryProduct>>() {


            @Override
            public void handle(ArrayList<ItemGalleryProduct> model) {

                // The main picture is inserted at index 0 of the response list, so it is the first
                // slide and the first entry in pics.
                model.add(0, new ItemGalleryProduct(pic));

                for (ItemGalleryProduct item : model) {
                    DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                    // The same built address goes to the slide and to pics, so gallery entries
                    // line up with the slides.
                    String src = Utils.BuildUrl(item.pic_link);
                    sliderView
                            .image(src)
                            .setScaleType(BaseSliderView.ScaleType.Fit);
                    pics.add(src);
                    sliderLayout.addSlider(sliderView);
                    // Each slide reports clicks to this fragment's onSliderClick.
                    sliderView.setOnSliderClickListener(ProductSliderFragment.this);
                }

            }

            @Override
            public void handleError(int code) {

            }
        };

        thumbHandler = new ThumbHandler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSlider(view);
        initLikeCount(view);
    }


    private void initSlider(View view) {
        sliderLayout = view.findViewById(R.id.slider);
        // Stops the slider from turning pages by itself before the slides are requested.
        sliderLayout.stopAutoCycle();
        service.getSlides(productId, galleryHandler);
    }

    private void initLikeCount(View view) {
        img_like_up = view.findViewById(R.id.img_like_up);
        img_like_down = view.findViewById(R.id.img_like_down);
        txt_like_up = view.findViewById(R.id.txt_like_up);
        txt_like_down = view.findViewById(R.id.txt_like_down);
        lnr_like_up = view.findViewById(R.id.lnr_like_up);
        lnr_like_down = view.findViewById(R.id.lnr_like_down);

        // thumb comes from setProduct, so the starting counts are shown before any request is
        // made.
        txt_like_up.setText(String.valueOf(thumb.likes));
        txt_like_down.setText(String.valueOf(thumb.dislikes));
        enableThumb();
        // Only the active choice is tinted here, and the other icon keeps its layout color.
        if (thumb.liked)
            img_like_up.setColorFilter(G.context.getResources().getColor(R.color.greendark));
        if (thumb.disliked)
            img_like_down.setColorFilter(G.context.getResources().getColor(R.color.red));


        lnr_like_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MySettings.isAuthenticated) {
                    ProductActivity.askToSign(getActivity());
                } else {
                    // Both buttons are disabled so only one like request is in flight at a time;
                    // ThumbHandler enables them again on success or error.
                    disableThumb();
                    // Toggles like and clears dislike. Example: if thumb is liked, the request
                    // sends liked false and disliked false, removing the like; if thumb is
                    // disliked, it sends liked true and disliked false, switching sides.
                    liked = !thumb.liked;
                    disliked = false;
                    service.like(new ThumbViewModel(productId, liked, disliked), thumbHandler);
                }
            }
        });
        lnr_like_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MySettings.isAuthenticated) {
                    ProductActivity.askToSign(getActivity());
                } else {
                    disableThumb();
                    liked = false;
                    // Mirrors the like tap: it toggles dislike and always clears like.
                    disliked = !thumb.disliked;
                    service.like(new ThumbViewModel(productId, liked, disliked), thumbHandler);
                }
            }
        });
    }

    private void enableThumb() {
        lnr_like_up.setEnabled(true);
        lnr_like_down.setEnabled(true);
    }

    private void disableThumb() {
        lnr_like_up.setEnabled(false);
        lnr_like_down.setEnabled(false);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        goToGallery();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thumbHandler = null;
        galleryHandler = null;
        // Asks the runtime to run garbage collection after the handlers are dropped.
        Runtime.getRuntime().gc();
    }

    private void goToGallery() {
        // The gallery opens only once at least one slide address has been collected.
        if (pics.size() >= 1) {
            Intent intent_GalleryPage = new Intent(getContext(), ProductGalleryActivity.class);
            // The list is passed through a static field of the gallery activity rather than the
            // intent, and is assigned before the start call.
            ProductGalleryActivity.list = pics;
            G.currentActivity.startActivity(intent_GalleryPage);
        }
    }

    class ThumbHandler extends ApiHandler<ThumbViewModel> {

        @Override
        public void handle(ThumbViewModel model) {
            // The counts come from the server's reply, but the liked and disliked flags come from
            // this fragment's pending request values.
            txt_like_up.setText(String.valueOf(model.likes));
            txt_like_down.setText(String.valueOf(model.dislikes));
            thumb.liked = liked;
            thumb.disliked = disliked;
            // Unlike initLikeCount, each icon is also reset to dark gray when not chosen, so
            // switching sides clears the old tint.
            if (thumb.liked) {
                img_like_up.setColorFilter(G.context.getResources().getColor(R.color.greendark));
            } else {
                img_like_up.setColorFilter(G.context.getResources().getColor(R.color.dark_gray));
            }
            if (thumb.disliked) {
                img_like_down.setColorFilter(G.context.getResources().getColor(R.color.red));
            } else {
                img_like_down.setColorFilter(G.context.getResources().getColor(R.color.dark_gray));
            }
            enableThumb();
        }

        @Override
        public void handleError(int code) {
            // thumb is left unchanged on failure, so the next tap toggles from the last confirmed
            // state.
            ShowMessage.show("خطا");
            enableThumb();
        }
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProduct(ItemProducts product) {
        this.product = product;
        // A new thumb is built from the product's ups, downs and flags on each call, replacing any
        // earlier state.
        thumb = new ThumbViewModel();
        thumb.likes = product.ups;
        thumb.dislikes = product.downs;
        thumb.liked = product.uped;
        thumb.disliked = product.downed;
        thumb.productId = product.id;
    }
}
