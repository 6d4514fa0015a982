package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Models.Enums.LinkType;
import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemSliderHome;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Fills CategoryActivity's slider, or hides it when the category has no slides. */
public class GetSliderCategory {

    public GetSliderCategory(int id) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.SlideUrl(id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    final ItemSliderHome item = new ItemSliderHome();
                    item.pic_link = o.optString("PicLink");
                    item.linkType = LinkType.values()[o.optInt("LinkType")];
                    item.link = o.optString("Link");
                    G.item_slider_category.add(item);
                    DefaultSliderView slide = new DefaultSliderView(G.context);
                    slide.image(Utils.BuildUrl(item.pic_link)).setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = IntentFactory.getSlideIntent(item.linkType, item.link);
                                    if (intent != null)
                                        G.currentActivity.startActivity(intent);
                                }
                            });
                    CategoryActivity.sliderCategoryActivity.addSlider(slide);
                }
                CategoryActivity.sliderCategoryActivity.setCustomIndicator(CategoryActivity.indicatorCategoryActivity);
                if (G.item_slider_category.isEmpty())
                    CategoryActivity.lnrSliderCategoryActivity.setVisibility(View.GONE);
            }
        });
    }
}
