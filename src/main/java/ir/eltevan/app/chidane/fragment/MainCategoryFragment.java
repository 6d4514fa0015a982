/*
 * Loads the full category list from a service and shows its top-level categories in a horizontal
 * list. onViewCreated first replaces the three static lists with empty ones, then sets up the
 * RecyclerView, then starts the request. The callback fills the lists and only then attaches the
 * adapter, so the list stays empty until a response arrives. The lists are static, so every
 * instance and any class reading them share the same data.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.eltevan.app.chidane.adapter.AllCategoryMainAdapter;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.AllCategoryService;
import ir.eltevan.app.chidane.service.ItemAllCategories;

import java.util.ArrayList;

import org.json.JSONArray;

import www.shixon.com.R;

public class MainCategoryFragment extends Fragment {
    public static String UrlSdCart = "AllCategory.dll";
    /**
     * allCategories holds every category from the last response, allCategories_main the ones with
     * parent_id 0, and allCategories_main_hasChild the top-level ones that at least one other
     * category names as its parent.
     */
    public static ArrayList<ItemAllCategories> allCategories, allCategories_main, allCategories_main_hasChild;
    private RecyclerView recyclerView;
    private JSONArray responseJsonCategory;

    public MainCategoryFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_category, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are rebuilt on each view creation because the callback only appends to the two
        // derived lists. Without this reset, a recreated view would list each top-level category
        // again on top of the old entries.
        allCategories = new ArrayList<ItemAllCategories>();
        allCategories_main = new ArrayList<ItemAllCategories>();
        allCategories_main_hasChild = new ArrayList<ItemAllCategories>();
        initRecyclerView(view);
        getAllCategory();

    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Items are laid out in one horizontal row, with reverse layout off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getAllCategory() {
        AllCategoryService allCategoryService = new AllCategoryService(new ApiHandler<ArrayList<ItemAllCategories>>() {
            @Override
            public void handle(ArrayList<ItemAllCategories> model) {
                // The response list itself becomes allCategories, with no copy made. A parent_id
                // of 0 marks a top-level category.
                allCategories = model;
                for (ItemAllCategories allc : model) {
                    if (allc.parent_id == 0) {
                        allCategories_main.add(allc);
                    }
                }

                // For each top-level category, every category is scanned for one whose parent_id
                // equals its id. The scan does not stop at the first match, so the cost is
                // top-level count times total count. Example: ids 1 (parent 0), 2 (parent 1) and 3
                // (parent 0) give main [1, 3] and hasChild [1].
                for (ItemAllCategories allcMain : allCategories_main) {
                    boolean hasSub = false;
                    for (ItemAllCategories allc : allCategories) {
                        if (allc.parent_id == allcMain.id) {
                            hasSub = true;
                        }
                    }
                    if (hasSub) {
                        allCategories_main_hasChild.add(allcMain);
                    }

                }


                // Only the top-level list is shown, and the adapter is attached after both loops
                // finish, so it never sees a half-filled list.
                AllCategoryMainAdapter allCategoryMainAdapter = new AllCategoryMainAdapter(allCategories_main);
                recyclerView.setAdapter(allCategoryMainAdapter);
            }

            @Override
            public void handleError(int code) {

            }
        });
        // The request starts only after the handler is built, and its result comes back through
        // handle or handleError.
        allCategoryService.getAllCategory();
    }



}
