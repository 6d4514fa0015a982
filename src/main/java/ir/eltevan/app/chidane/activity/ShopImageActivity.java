/*
 * Shows the shop images from G.item_shop_image in a swipeable pager with a close button and a
 * share button, opening at the position passed in the intent. Sharing downloads nothing: it looks
 * up the current page's image link in the image loader's disk cache. It then copies the cached
 * file to a fixed image.jpg under G.DIR_PIC and hands that path to G.shareImage. The pager is held
 * in a static field and also given to the adapter.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import ir.eltevan.app.chidane.adapter.ImageAdapterShopImageGallery;
import ir.eltevan.app.chidane.custom.JazzyViewPager;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemShopImage;

import java.io.File;
import java.io.IOException;

import www.shixon.com.R;

public class ShopImageActivity extends Activity {

    /**
     * The page to open first. It stays 0 when there are no extras, and a missing Position key also
     * gives 0.
     */
    private int position = 0;
    public static JazzyViewPager pagerGalleryShopImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_image);
        ImageView imgShareImageGalleryShop = findViewById(R.id.imgShareImageGalleryShop);
        ImageView imgCloseGalleryImageShop = findViewById(R.id.imgCloseGalleryImageShop);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("Position");
        }
        pagerGalleryShopImage = findViewById(R.id.pagerGalleryShopImage);
        pagerGalleryShopImage.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        // The gap between neighbouring pages, in pixels.
        pagerGalleryShopImage.setPageMargin(100);

        ImageAdapterShopImageGallery adapter = new ImageAdapterShopImageGallery(G.context, pagerGalleryShopImage);
        pagerGalleryShopImage.setAdapter(adapter);
        // This is applied after setAdapter, because the pager can only move to pages that the
        // adapter reports.
        pagerGalleryShopImage.setCurrentItem(position);

        imgCloseGalleryImageShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgShareImageGalleryShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page index is used directly as an index into G.item_shop_image.
                int position = pagerGalleryShopImage.getCurrentItem();
                ItemShopImage shopImage = G.item_shop_image.get(position);
                File cachedFile = DiskCacheUtils.findInCache(shopImage.link, ImageLoader.getInstance().getDiskCache());
                // Image not yet in the disk cache, nothing to share
                if (cachedFile == null) {
                    return;
                }
                String path = cachedFile.getAbsolutePath();

                try {
                    // Because the file name is fixed, each share overwrites the previous copy. An
                    // IOException from the copy or the share is only printed, and the screen stays
                    // open.
                    G.copy(new File(path), new File(G.DIR_PIC + "image.jpg"));
                    G.shareImage(G.DIR_PIC + "/image.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
