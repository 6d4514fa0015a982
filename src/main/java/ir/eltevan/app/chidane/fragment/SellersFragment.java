/*
 * Shows the shops that sell one product. The host passes the product id, price, product, badge
 * callback and an optional shop id through the setters before the view is created. onViewCreated
 * inflates the layout, sets up a vertical list and requests the product's attributes once. When
 * the response arrives, the shop list goes into a SellersAdapter together with the product and the
 * badge callback; it is narrowed to a single shop when the shop id is positive. A failed request
 * only shows a generic error message.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.activity.ProductActivity;
import ir.eltevan.app.chidane.adapter.SellersAdapter;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ProductService;

import java.util.ArrayList;

import www.shixon.com.R;

public class SellersFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Passed to setShopAttrs when the response arrives; stays 0 unless setPrice is called first.
     */
    private double price;
    /**
     * Zero or below means every shop is listed; a positive value limits the list to
     * model.getShop(shopId).
     */
    private int shopId;
    LinearLayout shopContainer;
    private ItemProducts product;
    private ProductActivity.BadgeCalc calcBadge;
    /**
     * Sent with the attribute request in onViewCreated, so setProductId must be called before the
     * view is created or 0 is sent.
     */
    private long productId;
    ProductService service = ServiceFactory.getProduct();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sellers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        initRecyclerView(view);
        // Runs after both init steps because the response callback writes to shopContainer and
        // recyclerView.
        getObjects();
    }

    private void initHeader(View view) {
        TextView txtName = view.findViewById(R.id.txt_name);
    }

    private void initRecyclerView(View view) {
        shopContainer = view.findViewById(R.id.shopContainer);
        recyclerView = view.findViewById(R.id.recycler);
        // With nested scrolling off, the list does not scroll on its own and moves with its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getObjects()
    {
        service.getAttrs(productId, new ApiHandler<SizeViewModel>(){

            @Override
            public void handle(SizeViewModel model) {
                G.ProductStuff = model;
                model.setShopAttrs(price);
                // The container keeps its layout visibility and is only switched to visible when
                // at least one shop came back; nothing here hides it again.
                if(model.shops.size()>0)
                {
                    shopContainer.setVisibility(View.VISIBLE);
                }
                ArrayList<Shop> shops = new ArrayList<>();
                // For shopId 5 the list is whatever model.getShop(5) returns; for 0 it is the full
                // model.shops. The empty list built above is replaced in both branches.
                if(shopId > 0)
                {
                    shops = model.getShop(shopId);
                }else
                    shops = model.shops;
                SellersAdapter sellersAdapter = new SellersAdapter(shops, product, calcBadge);
                recyclerView.setAdapter(sellersAdapter);
            }

            @Override
            public void handleError(int statusCode) {
                ShowMessage.show(R.string.error_get);
            }
        });
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProduct(ItemProducts product) {
        this.product = product;
    }

    public void setCalcBadge(ProductActivity.BadgeCalc calcBadge) {
        this.calcBadge = calcBadge;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

}
