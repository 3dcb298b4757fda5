/*
 * Scroll listener that, on each scroll event, passes the list's current horizontal scroll offset
 * to RecyclerViewStatusUtil.setHorizontalOffset.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewStatusUtil$1
        extends RecyclerView.OnScrollListener {
    RecyclerViewStatusUtil$1(RecyclerViewStatusUtil statusUtil) {}

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerViewStatusUtil.setHorizontalOffset(null, recyclerView.computeHorizontalScrollOffset());
    }
}
