/*
 * Loads a product's extra gallery pictures and rebuilds a slider from the shared
 * G.item_gallery_product list. The public constructor targets SingleProductActivity's static
 * slider and indicator and uses the current activity as the click listener; the protected one lets
 * a subclass pass its own slider and a null listener. On success the new pictures are appended to
 * the shared list and the error path's drawing code runs, so after a failure the slider still
 * shows whatever the list held before.
 */
package ir.eltevan.app.chidane.getjson;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemGalleryProduct;

import java.util.ArrayList;

/** Adds the product's gallery to G.item_gallery_product (which holds its main picture) and shows them all in the product page's slider. */
public class GetGalleryProduct {

    public GetGalleryProduct(int id) {
        // G.currentActivity is cast to the slider click listener, so this constructor works only
        // while the current activity implements it; otherwise the cast throws.
        this(id, SingleProductActivity.sliderSingleProductActivity, SingleProductActivity.indicatorSingleProductActivity,
                (BaseSliderView.OnSliderClickListener) G.currentActivity);
        // The progress bar is hidden as soon as the request is sent, not when the pictures arrive.
        SingleProductActivity.progressBarSingleProduct.setVisibility(android.view.View.GONE);
    }

    protected GetGalleryProduct(int id, final SliderLayout slider, final PagerIndicator indicator, final BaseSliderView.OnSliderClickListener listener) {
        ServiceFactory.getProduct().getSlides(id, new ApiHandler<ArrayList<ItemGalleryProduct>>() {
            @Override
            public void handle(ArrayList<ItemGalleryProduct> response) {
                G.item_gallery_product.addAll(response);
                handleError(0);
            }

            @Override
            public void handleError(int code) {
                // Removing every slide first keeps a redraw from showing the earlier pictures
                // twice.
                slider.removeAllSliders();
                for (ItemGalleryProduct item : G.item_gallery_product) {
                    DefaultSliderView view = new DefaultSliderView(G.context);
                    view.image(Utils.BuildUrl(item.pic_link)).setScaleType(BaseSliderView.ScaleType.Fit);
                    if (listener != null)
                        view.setOnSliderClickListener(listener);
                    slider.addSlider(view);
                }
                slider.setCustomIndicator(indicator);
            }
        });
    }
}
