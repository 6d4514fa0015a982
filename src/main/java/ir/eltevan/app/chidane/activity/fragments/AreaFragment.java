/*
 * A dialog that shows a given list of Area items in a vertical RecyclerView through AreaAdapter
 * and passes taps to an OnAreaSelectedListener. setAreas and setListener must be called before the
 * view is created, because onCreateView reads both fields only once, when it builds the adapter.
 */
package ir.eltevan.app.chidane.activity.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.eltevan.app.chidane.Models.Area;
import ir.eltevan.app.chidane.adapter.AreaAdapter;

import java.util.List;

/**
 * Dialog that lists the areas of one level (province, city, district or hood) for AreaSelectFragment.
 */
public class AreaFragment extends DialogFragment {
    private List<Area> areas;
    /**
     * Handed to AreaAdapter as is; the listener decides what happens after a tap.
     */
    private OnAreaSelectedListener listener;

    public interface OnAreaSelectedListener {
        void onSelect(Area area);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain RecyclerView built in code. No layout file is inflated, and the saved state is
        // not used.
        RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(new AreaAdapter(getActivity(), areas, listener));
        return rv;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }
}
