/*
 * Holds an image-loading listener that fades each image in the first time its URI finishes
 * loading. The URIs already shown are kept in one list for the whole process.
 */
package ir.eltevan.app.chidane.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdapterListAllCategories {

    /** Fades a category image in the first time it is shown. */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so every listener instance shares it and callbacks from several
         * threads can use it. It only grows, so a URI fades in at most once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load (null bitmap) neither animates nor records the URI, so a later
            // successful load still fades in.
            if (loadedImage != null && !displayedImages.contains(imageUri)) {
                FadeInBitmapDisplayer.animate((ImageView) view, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
