/*
 * A dialog that shows any list of IGeneral items in a vertical RecyclerView through GeneralAdapter
 * and passes the listener on to it. Both setters must run before onCreateView, which reads the
 * fields once; later calls do not reach an adapter that is already built.
 */
package ir.eltevan.app.chidane.activity.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.eltevan.app.chidane.Models.IGeneral;
import ir.eltevan.app.chidane.adapter.GeneralAdapter;

import java.util.List;

/**
 * Dialog that lists named items (guilds) and reports the tapped one.
 */
public class GeneralFragment extends DialogFragment {
    /**
     * The wildcard type lets callers pass a list of any IGeneral subtype.
     */
    private List<? extends IGeneral> list;
    private GeneralAdapter.OnSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // If setList or setListener was never called, the adapter receives null for that argument.
        rv.setAdapter(new GeneralAdapter(getActivity(), list, listener));
        return rv;
    }

    public void setList(List<? extends IGeneral> list) {
        this.list = list;
    }

    public void setListener(GeneralAdapter.OnSelectListener listener) {
        this.listener = listener;
    }
}
