package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.navi.lsp.foryou.listcard.ForYouCardListViewModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of for_you_card_list_fragment: the list of for-you cards.
 */
public abstract class ForYouCardListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    protected ForYouCardListViewModel mViewModel;

    protected ForYouCardListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable ForYouCardListViewModel viewModel);

    @Nullable
    public ForYouCardListViewModel getViewModel() {
        return mViewModel;
    }

    public static ForYouCardListFragmentBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
