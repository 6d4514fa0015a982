/*
 * Shows a shop's products in a two-column grid and loads further pages as the user scrolls. The
 * host must call setShopId, setShopName and setScroll before the view is created. onViewCreated
 * fetches page 1 through ProductHanlder, which builds the adapter over the shared products list.
 * Later pages come through an EndlessScrollListener attached to the outer NestedScrollView; they
 * are appended to the same list and only the inserted range is announced. The loading view is
 * shown while a later page is requested and hidden when it arrives.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.eltevan.app.chidane.adapter.ShopProducsAdapter;
import ir.eltevan.app.chidane.help.EndlessScrollListener;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.ProductService;

import java.util.ArrayList;

import www.shixon.com.R;

public class ShopProductsFragment extends Fragment {
    private RecyclerView recyclerView;
    private int shopId;
    /**
     * Created when page 1 arrives. The load-more callback calls getItemCount on it, so it must
     * exist before any later page is handled.
     */
    private ShopProducsAdapter adapter;
    private String shopName;
    private NestedScrollView scroll;
    private GridLayoutManager gridLayoutManager;
    private EndlessScrollListener endlessScrollListener;
    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }
    public View loading;

    /**
     * One list shared by the adapter and both load paths; the shown code only appends to it and
     * never removes items.
     */
    ArrayList<ItemProducts> products = new ArrayList<>();
    ProductService service = ServiceFactory.getProduct();
    /**
     * Handles page 1 only; onDestroy clears this reference.
     */
    ProductHanlder handler = new ProductHanlder();
    private void loadProducts()
    {
        // Page numbers start at 1, so this call fetches the first page.
        service.getHoldingProduct(shopId, 1, handler);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_products, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading = view.findViewById(R.id.loading);
        initRecyclerView(view);
        loadProducts();
    }

    private void initRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        int columns = 2;
        gridLayoutManager = new GridLayoutManager(G.context, columns);
        recyclerView.setLayoutManager(gridLayoutManager);
        endlessScrollListener = new EndlessScrollListener(recyclerView, gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // loadProducts already requests page 1, so the listener does nothing for it and
                // only fetches page 2 onward.
                if(page == 1);
                else {
                    service.getHoldingProduct(shopId, page, new ApiHandler<ArrayList<ItemProducts>>() {

                        @Override
                        public void handle(ArrayList<ItemProducts> model) {
                            // Example: with 20 items shown and 10 arriving, curSize is 20 and the
                            // notification covers positions 20 to 29, so only the new cells are
                            // bound.
                            int curSize = adapter.getItemCount();
                            products.addAll(model);
                            adapter.notifyItemRangeInserted(curSize, model.size());
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void handleError(int statusCode) {

                        }
                    });
                    // Shown once the request is queued. The success handler hides it, and the
                    // empty error handler leaves it as it is.
                    loading.setVisibility(View.VISIBLE);
                }
            }
        };
        // The listener goes on the outer scroll view because the recycler has nested scrolling off
        // and the page scrolls as a whole. scroll must be set before this runs.
        scroll.setOnScrollChangeListener(endlessScrollListener);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        endlessScrollListener.resetState();
        handler = null;
        Runtime.getRuntime().gc();
    }
    public void setScroll(NestedScrollView scroll) {
        this.scroll = scroll;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    class ProductHanlder extends ApiHandler<ArrayList<ItemProducts>>
    {

        @Override
        public void handle(ArrayList<ItemProducts> model) {
            products.addAll(model);
            // A new adapter is built over the shared list. shopId and shopName are read at this
            // point, so their setters must already have been called.
            adapter = new ShopProducsAdapter(products, shopId, shopName);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void handleError(int statusCode) {

        }
    }
}
