/*
 * Paging trigger for a RecyclerView with a LinearLayoutManager: on each scroll it calls onLoadMore
 * once the visible window reaches the end of the list.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadScrollListener extends RecyclerView.OnScrollListener {
    int visibleItemCount;
    int totalItemCount;
    private int previousTotal = 0;
    private boolean loading = true;
    int firstVisibleItem;
    private int currentPage = 0;
    private LinearLayoutManager linearLayoutManager;

    public LoadScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = linearLayoutManager.getItemCount();
        this.firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        // The flag set after a load is cleared on the very next scroll, so onLoadMore runs again
        // on every scroll event while the end condition still holds.
        if (this.loading) {
            this.loading = false;
            this.previousTotal = this.totalItemCount;
        }
        // Example: with 20 items, 5 visible children and the first visible at 15, 20 - 5 = 15 <=
        // 15, so more items are requested.
        if (!this.loading && (this.totalItemCount - this.visibleItemCount) <= this.firstVisibleItem) {
            onLoadMore();
            this.loading = true;
        }
    }

    public abstract void onLoadMore();
}
