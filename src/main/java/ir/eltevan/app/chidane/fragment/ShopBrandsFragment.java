/*
 * Shows a brand list it is given, with no request of its own, in the same layout and horizontal
 * recycler as BetterBrandsFragment.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.eltevan.app.chidane.adapter.BetterBrandsAdapter;
import ir.eltevan.app.chidane.library.customView.RtlLinearLayoutManager;
import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

import www.shixon.com.R;

/** A shop's brands in a row; a tap lists the brand's products. setBrands comes before the view. */
public class ShopBrandsFragment extends Fragment {
    private ArrayList<ItemBrands> brands;

    public void setBrands(ArrayList<ItemBrands> brands) {
        this.brands = brands;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_better_brands, container, false);
        RecyclerView recycler = v.findViewById(R.id.brandsRecycler);
        recycler.setLayoutManager(new RtlLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // brands is read only here, so a list set after the view exists is not shown until the
        // view is made again.
        recycler.setAdapter(new BetterBrandsAdapter(brands));
        return v;
    }
}
