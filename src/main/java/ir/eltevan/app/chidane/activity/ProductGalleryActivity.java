/*
 * Full-screen pager over the image URLs in the static list, which must be set before the activity
 * starts. onCreate sizes the pager from the list and shows the total. The counter text then
 * follows the selected page one-based. Back and every menu item finish the activity through the
 * shared-element return transition.
 */
package ir.eltevan.app.chidane.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.adapter.ProductGalleryAdapter;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

public class ProductGalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int count;
    private TextView txt_Counter;
    /**
     * Read in setImageIntoSlider for its size and handed to the adapter.
     */
    public static ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_gallery);
        setStatusBarColor();
        setupUIActivity();

        setImageIntoSlider(viewPager);

        TextView txt_Count = findViewById(R.id.txt_Count);
        // Total page count, equal to list.size().
        txt_Count.setText(count+"");

        txt_Counter = findViewById(R.id.txt_Counter);

        // Only 0 or 1 images set the counter here. With more, onPageSelected fills it when the
        // page changes.
        if (count==1) {
            txt_Counter.setText("1");
        }else if (count==0){
            txt_Counter.setText("0");
        }
    }


    private void setStatusBarColor(){
        if (android.os.Build.VERSION.SDK_INT  >= LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    private void setupUIActivity(){
        FrameLayout pager_container = findViewById(R.id.pager_container);
        pager_container.setBackgroundColor(Color.BLACK);

        viewPager = findViewById(R.id.pager);
        // Registered before txt_Counter is found in onCreate, which is why onPageSelected checks
        // it for null.
        viewPager.setOnPageChangeListener(this);
        if (Build.VERSION.SDK_INT >= LOLLIPOP) {
            // Gives the pager a shared-element transition name, read through G.currentActivity.
            viewPager.setTransitionName(G.currentActivity.getString(R.string.transitionName));
        }
    }

    private void setImageIntoSlider(ViewPager viewPager){
        count =  list.size();
        // An empty list leaves the pager with no adapter.
        if(count > 0) {
            ProductGalleryAdapter productGalleryAdapter = new ProductGalleryAdapter(list);
            viewPager.setAdapter(productGalleryAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the shared-element return transition, if any, before finishing.
        supportFinishAfterTransition();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(txt_Counter != null) {
            if (count == 0) {
                txt_Counter.setText(position + "");
            } else {
                // Pages are zero-based, so position 2 is shown as "3".
                txt_Counter.setText((position + 1) + "");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including home, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
