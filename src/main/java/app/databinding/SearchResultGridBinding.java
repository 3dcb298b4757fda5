package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ZeroMatchingView;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of fragment_search_result_grid: the grid of search results with the search
 * bar, the count, the icons that search, filter and sort, the switches to the list and the map,
 * the filter sheet and the view shown when nothing matches.
 */
public abstract class SearchResultGridBinding extends ViewDataBinding {
    @NonNull
    public final CheckedTextView checkedFilter;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final TextView countText;
    @NonNull
    public final FrameLayout filterContainer;
    @NonNull
    public final ImageView filterIcon;
    @NonNull
    public final FrameLayout filtersView;
    @NonNull
    public final FrameLayout listContainer;
    @NonNull
    public final FrameLayout mapContainer;
    @NonNull
    public final RecyclerView resultsList;
    @NonNull
    public final SearchBarView2 searchBar;
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final ImageView sortIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ZeroMatchingView zeroMatchingView;

    protected SearchResultGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckedTextView checkedFilter,
            FrameLayout contentLayout,
            TextView countText,
            FrameLayout filterContainer,
            ImageView filterIcon,
            FrameLayout filtersView,
            FrameLayout listContainer,
            FrameLayout mapContainer,
            RecyclerView resultsList,
            SearchBarView2 searchBar,
            ImageView searchIcon,
            ImageView sortIcon,
            TextView titleText,
            ZeroMatchingView zeroMatchingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkedFilter = checkedFilter;
        this.contentLayout = contentLayout;
        this.countText = countText;
        this.filterContainer = filterContainer;
        this.filterIcon = filterIcon;
        this.filtersView = filtersView;
        this.listContainer = listContainer;
        this.mapContainer = mapContainer;
        this.resultsList = resultsList;
        this.searchBar = searchBar;
        this.searchIcon = searchIcon;
        this.sortIcon = sortIcon;
        this.titleText = titleText;
        this.zeroMatchingView = zeroMatchingView;
    }

    @NonNull
    public static SearchResultGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_grid, root, attachToRoot);
    }
}
