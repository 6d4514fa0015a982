/*
 * Shows a vertical list of titled image carousels, one for each inner list of ItemSliderHome. Each
 * holder configures its SliderLayout once at creation through initSlider. Each bind sets the title
 * from titles at the same position, clears the carousel and refills it with one DefaultSliderView
 * per item. Each slide's URL comes from Utils.BuildUrl, and its tap goes to a SlideClickHandler
 * for that item. The titles array must have at least as many entries as slides has groups, or
 * binding throws ArrayIndexOutOfBoundsException.
 */
package ir.eltevan.app.chidane.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ir.eltevan.app.chidane.eventHandlers.SlideClickHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemSliderHome;

import java.util.ArrayList;

import www.shixon.com.R;

public class GroupSlideAdapter extends RecyclerView.Adapter<GroupSlideAdapter.MyViewHolder> {


    private String[] titles;
    /**
     * The outer index is the row position and the inner list holds that row's slides.
     */
    private final ArrayList<ArrayList<ItemSliderHome>> slides;


    public GroupSlideAdapter(ArrayList<ArrayList<ItemSliderHome>> slides, String[] titles) {
        this.slides = slides;
        this.titles = titles;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the XML root are not applied, and RecyclerView
        // supplies its defaults.
        View view = LayoutInflater.from(G.context).inflate(R.layout.item_group_product2, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // An empty inner list leaves the carousel with no slides after it is cleared below.
        ArrayList<ItemSliderHome> slider = slides.get(position);
        // تنظبم تایتل اسیلایدر
        holder.tvTitle.setText(titles[position]);
        // A recycled holder still holds the slides of the group it showed before.
        holder.sliderLayout.removeAllSliders();

        for (int i = 0; i < slider.size(); i++) {
            DefaultSliderView slide = new DefaultSliderView(G.context);

            final ItemSliderHome item = slider.get(i);
            // Fit stretches the image to the view and ignores its aspect ratio. Each slide's
            // click handler gets that slide's own item.
            slide.image(Utils.BuildUrl(item.pic_link))
                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new SlideClickHandler(item, G.context));
            holder.sliderLayout.addSlider(slide);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {

        // There is one row per group of slides.
        return slides.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SliderLayout sliderLayout;
        PagerIndicator indicator;
        TextView tvTitle;

        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            sliderLayout = itemView.findViewById(R.id.slider);
            indicator = itemView.findViewById(R.id.indicator);
            tvTitle = itemView.findViewById(R.id.tvTitle);

            // The carousel settings do not depend on any item, so they are applied once per holder
            // rather than on every bind.
            initSlider(sliderLayout, indicator);
        }
    }

    private void initSlider(SliderLayout sliderLayout, PagerIndicator indicator) {
        // The built-in indicator is hidden, and the PagerIndicator from the row layout is used in
        // its place.
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        sliderLayout.setCustomIndicator(indicator);
        // The slides change automatically every 5000 ms.
        sliderLayout.setDuration(5000);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
    }
}
