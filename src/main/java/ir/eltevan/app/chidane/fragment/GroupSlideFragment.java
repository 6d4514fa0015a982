/*
 * Fragment that shows three slide lists, handed in through setSlides, in a three-column
 * right-to-left grid, with titles from the slideTitles string array. setSlides must be called
 * before the view is created. Only the first list is checked for null, and when it is null no
 * layout manager or adapter is set.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.eltevan.app.chidane.adapter.GroupSlideAdapter;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.customView.RtlGridLayoutManager;
import ir.eltevan.app.chidane.service.ItemSliderHome;

import java.util.ArrayList;

import www.shixon.com.R;

public class GroupSlideFragment extends Fragment {
    private ArrayList<ItemSliderHome> one;
    private ArrayList<ItemSliderHome> two;
    private ArrayList<ItemSliderHome> three;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_product2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (one != null) {
            initRecyclerView(view);
            getObjects();
        }
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(true);

        // use a right-to-left grid layout manager
        int columns = 3;
        // Three columns, built with the application context from G rather than the activity.
        GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(G.context, columns);
        recyclerView.setLayoutManager(gridLayoutManager);


    }

    private void getObjects() {

        // The lists go in as one, two, three, alongside the whole titles array; GroupSlideAdapter
        // decides how they are paired.
        ArrayList<ArrayList<ItemSliderHome>> slides = new ArrayList<>();
        slides.add(one);
        slides.add(two);
        slides.add(three);
        // getActivity() is used here, so the fragment must be attached when this runs, which holds
        // inside onViewCreated.
        String[] titles = getActivity().getResources().getStringArray(R.array.slideTitles);

        GroupSlideAdapter groupSlideAdapter = new GroupSlideAdapter(slides, titles);

        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(groupSlideAdapter);

    }

    /**
     * Keeps the references as given; two and three may be null, since only one is checked.
     */
    public void setSlides(ArrayList<ItemSliderHome> one, ArrayList<ItemSliderHome> two, ArrayList<ItemSliderHome> three) {
        this.one = one;
        this.two = two;
        this.three = three;
    }
}
