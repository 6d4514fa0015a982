/*
 * Shows a shop's images in a slider without a page indicator. setSlides must be called with the
 * image paths before the view is created. initSlider then builds one slide per path and registers
 * this fragment as the click listener of every slide, and taps on slides are ignored.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;

import www.shixon.com.R;

public class ShopSliderFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    private ArrayList<String> slides;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSlider(view);
    }

    private void initSlider(View view) {
        SliderLayout sliderLayout = view.findViewById(R.id.slider);

        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        // The duration is in milliseconds, so 10,000,000 gives about 2.8 hours between automatic
        // slide changes.
        sliderLayout.setDuration(10000000);
        // An empty list gives a slider with no slides.
        for (int i = 0; i < slides.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            // Each path goes through Utils.BuildUrl before loading. Fit stretches the image to
            // fill the slide regardless of its aspect ratio.
            sliderView.image(Utils.BuildUrl(slides.get(i))).setScaleType(BaseSliderView.ScaleType.Fit);
            sliderLayout.addSlider(sliderView);
            sliderView.setOnSliderClickListener(this);
        }
    }

    /**
     * Taps on any slide end up here and are not acted on.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    public void setSlides(ArrayList<String> slides) {
        this.slides = slides;
    }

}
