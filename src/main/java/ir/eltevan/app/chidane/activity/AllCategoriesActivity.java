/*
 * Screen for the category overview. The action bar is rebuilt and G.currentActivity is set again
 * on each resume.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

/** All categories: the top-level categories of MainCategoryFragment. */
public class AllCategoriesActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        // Set before super.onResume(), so code that runs during resume sees this activity.
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.currentActivity = this;
        setContentView(R.layout.activity_all_categories);
        setTitle("دسته بندی ها");
    }
}
