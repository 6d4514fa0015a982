/*
 * Pager adapter over a list of picture links, with one ImageView per page scaled to fit whole
 * inside it. Each page's view is also its key object: it is added when the page is created and
 * removed when it is destroyed.
 */
package ir.eltevan.app.chidane.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;

/** One full-size picture per page, from the picture links. */
public class ProductGalleryAdapter extends PagerAdapter {
    private final ArrayList<String> pics;

    public ProductGalleryAdapter(ArrayList<String> pics) {
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        // FIT_CENTER shows the whole picture, letterboxed if needed, instead of cropping it.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Utils.setImage(pics.get(position), image);
        // Added without layout params, so the container's default params apply.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
