/*
 * Shows one product group from the home screen as a titled horizontal row of products, with a
 * button that opens the full product list for that group. The owner must call setGroup, setParent
 * and setSpecial before the view is created. With no group the view is left unfilled, and parent
 * is made visible only once a non-empty product list comes back. The special flag picks which of
 * two adapters renders the row.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.adapter.OfferProductAdapter;
import ir.eltevan.app.chidane.adapter.SpecialSaleAdapter;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.customView.RtlLinearLayoutManager;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ProductService;

import java.util.ArrayList;

import www.shixon.com.R;

public class OfferProductFragment extends Fragment {
    boolean special = false;
    ProductService service = ServiceFactory.getProduct();

    private ItemDynamicListsHome group;
    /**
     * A container supplied by the caller, not part of this fragment's view. It is made visible
     * when the group has products and is otherwise left as the caller set it.
     */
    private FrameLayout parent;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a group there is no id to request and no name to show, so the header, the list
        // setup and the request are all skipped.
        if (group != null) {
            initHeader(view);
            initRecyclerView(view);
            getObjects();
        }
    }

    private void initHeader(View view) {
        Button btn_all = view.findViewById(R.id.btn_all);
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list screen receives the group's id, name and expiry plus IsList set to
                // true. It is started from G.currentActivity rather than from this fragment.
                Intent intent_listProduct = new Intent(G.context, ListProductActivity.class);
                intent_listProduct.putExtra("IdParentProduct", group.id);
                intent_listProduct.putExtra("IsList", true);
                intent_listProduct.putExtra("Title", group.name);
                intent_listProduct.putExtra("Expire", group.expire);
                G.currentActivity.startActivity(intent_listProduct);
            }
        });
        TextView txt_title = view.findViewById(R.id.txt_name);
        txt_title.setText(group.name);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so this row does not take part in a scrolling parent's
        // nested scroll handling.
        recyclerView.setNestedScrollingEnabled(false);
        final LinearLayoutManager linearLayoutManager = new RtlLinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getObjects() {
        // Products are fetched by the group's id. handleError does nothing, so a failed request
        // leaves the row and parent as they were.
        service.getProductsOfGroup(group.id, new ApiHandler<ArrayList<ItemProducts>>() {

            @Override
            public void handle(ArrayList<ItemProducts> model) {
                // An empty result leaves parent untouched, so a group with no products stays
                // hidden if the caller hid it.
                if (!model.isEmpty()) {
                    parent.setVisibility(View.VISIBLE);
                    RecyclerView.Adapter adapter;
                    // When special is false, OfferProductAdapter renders the row; when it is true,
                    // SpecialSaleAdapter does. The flag is read when the response arrives, so
                    // setSpecial must run before then.
                    if (!special) {
                        adapter = new OfferProductAdapter(model);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter = new SpecialSaleAdapter(model);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void handleError(int code) {

            }
        });
    }

    public void setGroup(ItemDynamicListsHome group) {
        this.group = group;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setParent(FrameLayout parent) {
        this.parent = parent;
    }
}
