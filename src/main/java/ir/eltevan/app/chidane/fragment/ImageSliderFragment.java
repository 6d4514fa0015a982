/*
 * Shows a row of five image slides that all load the same fixed picture, scaled to fit. After the
 * layout is inflated, onViewCreated hands the view to initSlider. It finds the slider and a
 * separate indicator view in that layout, puts that indicator in place of the slider's own, sets
 * the cycle time and adds the slides.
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

import ir.eltevan.app.chidane.custom.DefaultSliderViewWithTimer;

import www.shixon.com.R;

public class ImageSliderFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSlider(view);

    }

    private void initSlider(View view) {
        final SliderLayout sliderLayout = view.findViewById(R.id.slider);
        final PagerIndicator indicator = view.findViewById(R.id.indicator);
        // The slider's built-in indicator is hidden and the indicator view from this layout is
        // attached in its place, so the indicator placed in the layout is the one that follows the
        // slides.
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderLayout.setCustomIndicator(indicator);
        // The slider library reads this as the auto-cycle interval in milliseconds, so 10000000 ms
        // is roughly 2.8 hours between automatic slide changes.
        sliderLayout.setDuration(10000000);
        for (int i =0;i<5;i++) {
            // Each pass builds a new view from the current activity, so five separate slides are
            // added rather than one slide five times.
            DefaultSliderViewWithTimer sliderView = new DefaultSliderViewWithTimer(getActivity());
            sliderView
                    .image("http://images.example/data/upload/sample/logo/8bb8bc99ea2b09a74d086afe9bbdb33c1488295939.jpg")
                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit);
            sliderLayout.addSlider(sliderView);
        }
    }
}
