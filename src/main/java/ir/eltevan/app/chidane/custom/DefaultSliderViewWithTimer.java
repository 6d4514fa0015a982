/*
 * Slider page that adds a countdown to the slider library's image page. Each getView inflates
 * item_slider and passes its hour, minute and second text views and timer container to a new Timer
 * with the expire string. BaseSliderView then binds the image and events to the same view.
 */
package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import ir.eltevan.app.chidane.helper.Timer;

import www.shixon.com.R;

public class DefaultSliderViewWithTimer extends BaseSliderView {

    /**
     * Passed unchanged to Timer; it stays null when the one-argument constructor is used.
     */
    private String expire;
    private ImageView target;

    public DefaultSliderViewWithTimer(Context context, String expire) {
        super(context);
        this.expire = expire;
    }

    public DefaultSliderViewWithTimer(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_slider, null);
        target = v.findViewById(R.id.daimajia_slider_image);
        initTimer(v);
        bindEventAndShow(v, target);
        return v;
    }

    private void initTimer(View view) {
        LinearLayout view_timer = view.findViewById(R.id.lnr_timer);
        TextView txt_Hour = view.findViewById(R.id.txt_Hour);
        TextView txt_Minute = view.findViewById(R.id.txt_Minute);
        TextView txt_Second = view.findViewById(R.id.txt_Second);
        new Timer(expire, txt_Hour, txt_Minute, txt_Second, view_timer);
    }

}
