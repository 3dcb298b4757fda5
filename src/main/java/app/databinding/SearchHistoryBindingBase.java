package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base of the binding of fragment_search_history_list: the list of search history with its
 * delete-all button, pull to refresh, the error container and the toolbar.
 */
public abstract class SearchHistoryBindingBase extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView deleteAllButton;
    @NonNull
    public final RecyclerView historyList;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;

    protected SearchHistoryBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout container,
            TextView deleteAllButton,
            RecyclerView historyList,
            SwipeRefreshLayout refreshLayout,
            LinearLayout contentContainer,
            Toolbar toolbar,
            TextView toolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.deleteAllButton = deleteAllButton;
        this.historyList = historyList;
        this.refreshLayout = refreshLayout;
        this.contentContainer = contentContainer;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }
}
