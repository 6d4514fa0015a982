/*
 * Shows categories as tabs, one per parent in the "allCategories_main_hasChild" extra, with a
 * three-column grid of the selected parent's children taken from the "allCategories" extra. The
 * "name" extra picks the starting tab, and each tab change rebuilds the grid through show. Both
 * extras must be present, and the parent list must not be empty.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import ir.eltevan.app.chidane.adapter.CategorySpecifiedAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.service.ItemAllCategories;

import java.util.ArrayList;

import www.shixon.com.R;

/**
 * One tab per top-level category that has children; the tab of extra "name" is chosen first and
 * shows its sub-categories.
 */
public class AllCategoryActivity2 extends BaseAppCompactActivity {
    private ArrayList<ItemAllCategories> all, mains;
    private RecyclerView recycler;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category2);
        G.currentActivity = this;
        all = (ArrayList<ItemAllCategories>) getIntent().getSerializableExtra("allCategories");
        mains = (ArrayList<ItemAllCategories>) getIntent().getSerializableExtra("allCategories_main_hasChild");
        String name = getIntent().getStringExtra("name");
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        TabLayout tabs = findViewById(R.id.tabs);
        for (ItemAllCategories main : mains)
            tabs.addTab(tabs.newTab().setText(main.name), main.name.equals(name));
        // The listener is added after the tabs, so the first selection does not fire it; the
        // explicit show call below covers the first display.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(mains.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // getSelectedTabPosition returns -1 when no tab was selected; max(0, …) then falls back to
        // the first parent.
        show(mains.get(Math.max(0, tabs.getSelectedTabPosition())));
    }

    /**
     * Scans the whole flat list for entries whose parent_id equals the parent's id, so only direct
     * children appear. A new adapter replaces the old one on each call.
     */
    private void show(ItemAllCategories main) {
        setTitle(main.name);
        ArrayList<ItemAllCategories> children = new ArrayList<>();
        for (ItemAllCategories c : all)
            if (c.parent_id == main.id)
                children.add(c);
        recycler.setAdapter(new CategorySpecifiedAdapter(children));
    }
}
