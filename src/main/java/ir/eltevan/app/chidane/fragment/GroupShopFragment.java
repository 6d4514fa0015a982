/*
 * Fragment that shows a horizontal right-to-left strip of the shops handed in through setShops,
 * plus a button that opens ShopsActivity. setShops must come before the view is created; with no
 * list, neither the strip nor the button listener is set up.
 */
package ir.eltevan.app.chidane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ShopsActivity;
import ir.eltevan.app.chidane.adapter.ShopGroupAdapter;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.customView.RtlLinearLayoutManager;

import java.util.ArrayList;

import www.shixon.com.R;

public class GroupShopFragment extends Fragment {
    private ArrayList<Shop> shops;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initRecycler creates the recycler before getGroupShop sets an adapter on it.
        if (shops != null) {
            initRecycler(view);
            getGroupShop();
        }
    }

    private void initRecycler(View view) {

        Button btn = view.findViewById(R.id.btn_all);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), ShopsActivity.class));
            }
        });
        recyclerView = view.findViewById(R.id.recycler);

        // Horizontal, unreversed layout from RtlLinearLayoutManager, built with G.context.
        final LinearLayoutManager linearLayoutManager = new RtlLinearLayoutManager(G.context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Binds the list from setShops through a new ShopGroupAdapter; nothing is fetched here.
     */
    private void getGroupShop() {
        ShopGroupAdapter groupShopAdapter = new ShopGroupAdapter(shops);

        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(groupShopAdapter);

    }

    /**
     * Only stores the reference, so it has no effect on a view that has already been created.
     */
    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
    }
}
