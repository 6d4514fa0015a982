/*
 * Shows the specifications of one item, chosen by the "Id" extra, in a pinned-section list. The
 * list and its empty view are kept in public static fields, so other classes can reach them
 * without a reference to the activity. Without extras no request starts, and the list stays empty
 * with its empty view hidden.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.PinnedSectionListView;
import ir.eltevan.app.chidane.getjson.GetSpecifications;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class SpecificationsActivity extends AppCompatActivity {

    private boolean fadeHeader = true;
    public static PinnedSectionListView stickyList;
    private Button updateButton;
    private Button restoreButton;
    private CheckBox fadeCheckBox;
    private CheckBox fastScrollCheckBox;
    private CheckBox stickyCheckBox;
    private CheckBox drawBehindCheckBox;
    private Button clearButton;
    private Button openExpandableListButton;
    public static TextView emptyView;

    @Override
    protected void onResume() {

        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specifications);

        G.currentActivity = this;

        stickyList = findViewById(R.id.lstSpecifications);

        emptyView = findViewById(R.id.empty);
        stickyList.setEmptyView(emptyView);
        // setEmptyView can show the empty view at once because no adapter is set yet. Hiding it
        // right after keeps it out of sight while the data is still loading.
        emptyView.setVisibility(View.GONE);

        stickyList.setShadowVisible(true);

        Bundle extera = getIntent().getExtras();
        // Both objects are created and then dropped, so any work they do must start in their
        // constructors. Bundle.getInt returns 0 when the "Id" key is missing.
        if (extera != null) {
            new CustomProgress();
            new GetSpecifications(extera.getInt("Id"));
        }
    }
}
