/*
 * Watches a NestedScrollView and calls onLoadMore once per page: after a request, further loads
 * wait until the grid's item count grows.
 */
package ir.eltevan.app.chidane.help;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Asks for the next page when the outer scroll view reaches the bottom of a grid whose last page has arrived. */
public abstract class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final GridLayoutManager layoutManager;
    private int currentPage;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(RecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        resetState();
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int total = layoutManager.getItemCount();
        // A grown count means the requested page arrived; until then loading blocks repeated
        // requests.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // The bottom is reached when scrollY covers the child's height minus the viewport, e.g. a
        // child of 3000 px in a 1000 px view triggers from scrollY 2000.
        if (!loading && scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            loading = true;
            // Pre-increment: after resetState the first request is page 2, since page 1 is the
            // initial load.
            onLoadMore(++currentPage, total);
        }
    }

    public void resetState() {
        currentPage = 1;
        previousTotal = 0;
        // Starting in the loading state makes the listener wait for the first page before any
        // request.
        loading = true;
    }
}
