package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ResultListView;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of fragment_search_result_list: the list of search results with the back
 * button, the buttons that switch to the grid, list and map, the research text, the progress
 * layout and the status bar space.
 */
public abstract class SearchResultListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final FrameLayout headerFrame;
    @NonNull
    public final CheckedTextView sortToggle;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final RelativeLayout emptyLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ResultListView resultView;
    @NonNull
    public final StatusBarSpaceBinding statusBarSpace;
    @NonNull
    public final ConstraintLayout rootLayout;

    protected SearchResultListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton,
            FrameLayout headerFrame,
            CheckedTextView sortToggle,
            FrameLayout bottomFrame,
            RelativeLayout emptyLayout,
            TextView titleView,
            ResultListView resultView,
            StatusBarSpaceBinding statusBarSpace,
            ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.headerFrame = headerFrame;
        this.sortToggle = sortToggle;
        this.bottomFrame = bottomFrame;
        this.emptyLayout = emptyLayout;
        this.titleView = titleView;
        this.resultView = resultView;
        this.statusBarSpace = statusBarSpace;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static SearchResultListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_list, root, attachToRoot);
    }
}
