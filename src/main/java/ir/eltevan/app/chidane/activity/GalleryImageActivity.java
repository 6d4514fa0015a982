/*
 * Shows the product page's pictures full screen by turning each gallery item's picture link into a
 * full URL and handing the list to the product gallery screen.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;

import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemGalleryProduct;

import java.util.ArrayList;

/** The product page's pictures (G.item_gallery_product) full screen, in the product gallery pager. */
public class GalleryImageActivity extends ProductGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is filled before super.onCreate, so it is ready when the parent's onCreate
        // runs.
        list = new ArrayList<>();
        for (ItemGalleryProduct item : G.item_gallery_product)
            list.add(Utils.BuildUrl(item.pic_link));
        super.onCreate(savedInstanceState);
    }
}
