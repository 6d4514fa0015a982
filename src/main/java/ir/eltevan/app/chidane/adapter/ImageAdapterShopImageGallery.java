/*
 * Pager adapter that builds one ImageView for each entry of G.item_shop_image and fills it through
 * Utils.setImage from the entry's link. A page is added to the container when it is created and
 * removed when it is destroyed. The page object is the view itself, which isViewFromObject checks
 * by identity.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.eltevan.app.chidane.custom.JazzyViewPager;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

/** One full-size page per image of G.item_shop_image. */
public class ImageAdapterShopImageGallery extends PagerAdapter {

    private final Context context;

    public ImageAdapterShopImageGallery(Context context, JazzyViewPager pager) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the shared list on each call, so its size must not change without notifying the
        // pager.
        return G.item_shop_image.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        Utils.setImage(G.item_shop_image.get(position).link, image);
        // Each image fills the pager in both width and height.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
