/*
 * Opens the target of the slide's link, built by IntentFactory from its link type and link, when
 * the slider reports a tap.
 */
package ir.eltevan.app.chidane.eventHandlers;

import android.content.Context;
import android.content.Intent;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.service.ItemSliderHome;

/** Follows a slide's link when the slide is tapped. */
public class SlideClickHandler implements BaseSliderView.OnSliderClickListener {

    private final ItemSliderHome item;
    private final Context context;

    public SlideClickHandler(ItemSliderHome item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent = IntentFactory.getSlideIntent(item.linkType, item.link);
        // A null intent leaves the tap without effect; the new-task flag lets startActivity run
        // from a context that is not an Activity.
        if (intent != null)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
