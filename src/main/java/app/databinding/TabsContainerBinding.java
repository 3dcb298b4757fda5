/*
 * Abstract binding for a tabs screen with a floating button and two fragment containers, one for
 * the tab list and one for tab content, plus a view model that a subclass sets. The static bind
 * methods attach it to an already inflated fragment_tabs_container view instead of inflating one.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import jp.co.weltalin.android.app.map.multitask.floating.FloatingButtonView;
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class TabsContainerBinding extends ViewDataBinding {

    public final FloatingButtonView floatingButton;
    public final FragmentContainerView tabList;
    public final FragmentContainerView tabContent;
    protected TabsViewModel viewModel;

    protected TabsContainerBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        FloatingButtonView floatingButton,
        FragmentContainerView tabList,
        FragmentContainerView tabContent
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.floatingButton = floatingButton;
        this.tabList = tabList;
        this.tabContent = tabContent;
    }

    public abstract void setViewModel(
        TabsViewModel viewModel);

    /**
     * Returns the stored view model, null until a subclass assigns it.
     */
    public TabsViewModel getViewModel() {
        return viewModel;
    }

    public static TabsContainerBinding bind(
        View view
    ) {
        return bind(
            view,
            DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    public static TabsContainerBinding bind(
        View view,
        Object bindingComponent
    ) {
        // Passes the fragment_tabs_container layout id to the inherited static bind and casts the
        // result to this type.
        return (TabsContainerBinding) bind(
            bindingComponent,
            view,
            R.layout.fragment_tabs_container
        );
    }

}
