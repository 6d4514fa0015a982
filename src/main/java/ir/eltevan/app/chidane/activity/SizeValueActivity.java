/*
 * Shows a size table with fixed headers, filled by AdapterTableSize, plus a help text that is
 * visible only when MySettings.showPrice is set. The Ui holder binds its views from the window's
 * root view and applies that flag once, when it is built.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import ir.eltevan.app.chidane.adapter.AdapterTableSize;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class SizeValueActivity extends AppCompatActivity {

    @Override
    protected void onResume() {

        G.currentActivity = this;

        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_value);

        // Set here as well as in onResume, so G.currentActivity already points to this screen
        // during creation.
        G.currentActivity = this;

        Ui ui = new Ui(getWindow().getDecorView());
        BaseTableAdapter adapterSize = new AdapterTableSize(this);
        ui.tableSizeValue.setAdapter(adapterSize);
    }

    /**
     * txtHelpSizeValue is not assigned in this class, so parseUi must fill it before the
     * visibility check runs. showPrice is read only when the holder is built, so a later change to
     * it shows only after the activity is created again.
     */
    public static class Ui extends HelperUi {

        public TableFixHeaders tableSizeValue;
        public TextView txtHelpSizeValue;

        public Ui(View rootView) {
            parseUi(rootView);
            if (MySettings.showPrice) {
                txtHelpSizeValue.setVisibility(View.VISIBLE);
            } else {
                txtHelpSizeValue.setVisibility(View.GONE);
            }
        }
    }
}
