package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView;

/**
 * Base of the binding of fragment_favorite_group_list: the favourite groups with pull to refresh
 * and the guide shown when there are none.
 */
public abstract class CurrentFavoriteBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final FavoriteGuideView favoriteGuideView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    protected CurrentFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout container,
            FavoriteGuideView favoriteGuideView,
            RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.favoriteGuideView = favoriteGuideView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
