package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the binding of include_search_history: the recent searches with the buttons that
 * delete them all and show more.
 */
public abstract class ListPanelBinding extends ViewDataBinding {
    @NonNull
    public final TextView deleteAllButton;
    @NonNull
    public final LinearLayout historyContainer;
    @NonNull
    public final RecyclerView historyRecyclerView;
    @NonNull
    public final TextView moreHistoryButton;
    @NonNull
    public final LinearLayout moreHistoryLayout;

    protected ListPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView deleteAllButton,
            LinearLayout historyContainer,
            RecyclerView historyRecyclerView,
            TextView moreHistoryButton,
            LinearLayout moreHistoryLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteAllButton = deleteAllButton;
        this.historyContainer = historyContainer;
        this.historyRecyclerView = historyRecyclerView;
        this.moreHistoryButton = moreHistoryButton;
        this.moreHistoryLayout = moreHistoryLayout;
    }
}
