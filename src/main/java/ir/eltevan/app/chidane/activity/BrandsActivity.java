/*
 * Shows the brand list screen. onCreate inflates the layout, builds the nested Ui helper on the
 * decor view, starts a CustomProgress, empties G.item_brands and then creates GetBrands. onResume
 * sets G.currentActivity and rebuilds the action bar, so coming back to this screen resets both.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetBrands;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class BrandsActivity extends BaseAppCompactActivity {
    @Override
    protected void onResume() {
        G.currentActivity=this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this,actionBar,null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands);
        G.currentActivity=this;
        new Ui(getWindow().getDecorView());
        new CustomProgress(BrandsActivity.this);
        // Clearing comes before GetBrands is created, so the list starts empty for this load.
        G.item_brands.clear();
        new GetBrands();
    }
    public static class Ui extends HelperUi {
        public ListView lstBrand;
        public Ui(View rootView) {
            parseUi(rootView);
        }
    }

}
