/*
 * Loads a product's specifications and shows them in a pinned-section list that is as tall as its
 * full content. The constructor builds the response handler. setProductId must be called before
 * the view is created, because onViewCreated sends the request right after finding the views. On a
 * response, the container is shown if the list is not empty and an adapter is set. With more than
 * one row, the list gets a fixed height so it does not scroll inside its parent, and move touches
 * are consumed so the list never scrolls on its own.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.eltevan.app.chidane.adapter.SpecificationsAdapter;
import ir.eltevan.app.chidane.custom.PinnedSectionListView;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.service.ItemSpecifications;
import ir.eltevan.app.chidane.service.ProductService;

import java.util.ArrayList;

import www.shixon.com.R;

public class SpecificationsFragment extends Fragment {

    public PinnedSectionListView pinnedSectionListView;
    public LinearLayout frame_container;
    ProductService service = ServiceFactory.getProduct();
    private ApiHandler<ArrayList<ItemSpecifications>> handler;
    private long productId;

    public SpecificationsFragment()
    {
        // The handler is built here so it already exists when onViewCreated passes it to the
        // service.
        setHandler();
    }
    private void setHandler()
    {
        handler = new ApiHandler<ArrayList<ItemSpecifications>>() {
            @Override
            public void handle(ArrayList<ItemSpecifications> model) {
                // The container keeps its layout visibility when the list is empty; the adapter is
                // still set.
                if(model.size()>0)
                    frame_container.setVisibility(View.VISIBLE);
                SpecificationsAdapter specificationsAdapter = new SpecificationsAdapter(getContext(),model);
                pinnedSectionListView.setAdapter(specificationsAdapter);
                // The height is computed from row 0 alone, so every row is counted as tall as the
                // first. Example: 5 rows of 40 px with 2 px dividers give 5*40 + 4*2 = 208 px.
                if (pinnedSectionListView.getAdapter().getCount() > 1) {
                    View item = pinnedSectionListView.getAdapter().getView(0, null, pinnedSectionListView);
                    // Passing 0 for both specs means UNSPECIFIED, so the row reports its natural
                    // size.
                    item.measure(0, 0);
                    int itemCount = pinnedSectionListView.getAdapter().getCount();
                    int itemHeight = item.getMeasuredHeight();
                    int dividerHeight = pinnedSectionListView.getDividerHeight();
                    int totalDividerHeight = ((itemCount - 1) * dividerHeight);
                    int totalItemHeight = (itemCount * itemHeight) + totalDividerHeight;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, totalItemHeight);
                    pinnedSectionListView.setLayoutParams(params);
                }
            }

            @Override
            public void handleError(int statusCode) {

            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_specifications, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList(view);
        service.getSpecifications(productId, handler);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        handler = null;
    }

    private void initList(View view) {
        frame_container = view.findViewById(R.id.frame_container);
        pinnedSectionListView = view.findViewById(R.id.list);
        pinnedSectionListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for move events consumes them, so the list does not scroll
                // itself. Taps and other actions still reach the list.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }
}
