/*
 * The constructor starts the request; when the ads come back it shows or hides HomeActivity's ad
 * block and fills its list with one image per ad.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemAds;

import java.util.ArrayList;

/** Shows the shop's ad banners on the home page; without ads their block is hidden. */
public class GetAds {

    public GetAds() {
        ServiceFactory.getHome().getAds(new ApiHandler<ArrayList<ItemAds>>() {
            @Override
            public void handle(ArrayList<ItemAds> ads) {
                HomeActivity.lnrAds.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
                // Layout resource 0 is never inflated because getView builds the row itself.
                HomeActivity.lstAds.setAdapter(new ArrayAdapter<ItemAds>(G.context, 0, ads) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        // A recycled view is reused as the ImageView, and its picture is loaded
                        // again from the ad's pic_link.
                        ImageView image = view == null ? new ImageView(G.context) : (ImageView) view;
                        image.setAdjustViewBounds(true);
                        Utils.setImage(getItem(position).pic_link, image);
                        return image;
                    }
                });
            }
        });
    }
}
