/*
 * Binds a layout whose only view reference is a ForYouCardView to a ForYouCardBindingViewModel.
 * bind attaches to a view already inflated from the fragment_for_you_card layout, and
 * setViewModel, implemented by the subclass, supplies the model the card shows.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardBindingViewModel;
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardView;
import jp.co.weltalin.android.apps.map.R;

public abstract class FragmentForYouCardBinding extends ViewDataBinding {

    /**
     * Set by the subclass's setViewModel and read when bindings run or the card is clicked.
     */
    protected ForYouCardBindingViewModel mViewModel;

    @NonNull
    public final ForYouCardView cardView;

    protected FragmentForYouCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ForYouCardView cardView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
    }

    @NonNull
    public static FragmentForYouCardBinding bind(@NonNull View rootView) {
        // Delegates with the default binding component held by DataBindingUtil.
        return bindWithComponent(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentForYouCardBinding bindWithComponent(@NonNull View rootView,
      @Nullable Object bindingComponent) {
        // Gets the binding for rootView under the fragment_for_you_card layout id and casts it to
        // this type.
        return (FragmentForYouCardBinding)bind(bindingComponent, rootView, R.layout.fragment_for_you_card);
    }

    public abstract void setViewModel(@Nullable ForYouCardBindingViewModel viewModel);
}
