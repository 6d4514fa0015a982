/*
 * Shows one shop's gallery in a grid. onCreate registers the activity in G.currentActivity,
 * publishes the grid through a static field and empties the shared video, image and gallery lists
 * in G. When the launching intent has extras, it also sets the title and starts a progress
 * indicator and a GetShopGallery load for the shop id. onResume registers the activity again and
 * rebuilds the action bar each time the screen returns to the foreground.
 */
package ir.eltevan.app.chidane.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.GridView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetShopGallery;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class ShopGalleryActivity extends BaseAppCompactActivity {

    /**
     * Public and static, so it is reachable without an activity reference; onCreate assigns it, so
     * it refers to the grid of the most recently created instance.
     */
    public static GridView gridViewShopGallery;
    ProgressDialog progressDialog;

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
        setContentView(R.layout.activity_shop_gallery);
        G.currentActivity = ShopGalleryActivity.this;

        gridViewShopGallery = findViewById(R.id.gridViewShopGallery);

        // The three shared lists are emptied before a new load starts, so items from a shop viewed
        // earlier are not mixed with the new ones.
        G.item_shop_video.clear();
        G.item_shop_image.clear();
        G.item_shop_gallery.clear();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setTitle(extras.getString("Title", ""));
            new CustomProgress();
            // A missing Id extra falls back to 0. With no extras at all, nothing is loaded and the
            // title stays unchanged.
            new GetShopGallery(extras.getInt("Id", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
