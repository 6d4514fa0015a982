/*
 * Fetches a category's slides, appends them to G.item_slider_category and adds one picture slide
 * per item to CategoryActivity's slider, each with its own SlideClickHandler. When no slides come
 * back, the slider's container is hidden.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.eventHandlers.SlideClickHandler;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemSliderHome;

import java.util.ArrayList;

/** Fills CategoryActivity's slider, or hides it when the category has no slides. */
public class GetSliderCategory {

    public GetSliderCategory(int id) {
        ServiceFactory.getHome().GetSliders(id, new ApiHandler<ArrayList<ItemSliderHome>>() {
            @Override
            public void handle(ArrayList<ItemSliderHome> slides) {
                // The shared list is appended to and the slider is not emptied first, so earlier
                // slides stay in both.
                G.item_slider_category.addAll(slides);
                for (ItemSliderHome item : slides) {
                    DefaultSliderView slide = new DefaultSliderView(G.context);
                    slide.image(Utils.BuildUrl(item.pic_link)).setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new SlideClickHandler(item, G.currentActivity));
                    CategoryActivity.sliderCategoryActivity.addSlider(slide);
                }
                CategoryActivity.sliderCategoryActivity.setCustomIndicator(CategoryActivity.indicatorCategoryActivity);
                // The indicator is set before this check, so an empty result only hides the
                // container.
                if (slides.isEmpty())
                    CategoryActivity.lnrSliderCategoryActivity.setVisibility(View.GONE);
            }
        });
    }
}
