/*
 * Lists gallery groups in a grid. onCreate publishes the grid through a static field and attaches
 * the layout's android.R.id.empty view. It then registers the activity in G.currentActivity and
 * starts a progress indicator together with a GetGroupGallery load. onResume repeats the
 * registration and rebuilds the action bar.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.GridView;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetGroupGallery;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class ShopGalleryGroupActivity extends BaseAppCompactActivity {

    public static GridView gridViewGroupGallery;
    TextView emptyView;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        // get action bar
        ActionBar actionBar = getSupportActionBar();

        new SetActionBar(this, actionBar, null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_gallery_group);

        gridViewGroupGallery = findViewById(R.id.gridViewGroupGallery);

        // Set before the loader is created, so anything reading G.currentActivity during the load
        // sees this screen.
        G.currentActivity = ShopGalleryGroupActivity.this;

        emptyView = findViewById(android.R.id.empty);
        // GridView shows this view in place of the grid whenever it has no adapter or the adapter
        // reports no items.
        gridViewGroupGallery.setEmptyView(emptyView);

        new CustomProgress();
        new GetGroupGallery();
    }

}
