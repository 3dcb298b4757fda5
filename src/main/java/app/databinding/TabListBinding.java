/*
 * Abstract binding for a layout with a RecyclerView and a FragmentContainerView, both exposed as
 * public fields. bind wraps an existing view of fragment_tab_list with the default component; the
 * deprecated overload lets the caller pass a component.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public abstract class TabListBinding extends ViewDataBinding {

    public final FragmentContainerView fragmentContainer;

    public final RecyclerView recyclerView;

    /**
     * The RecyclerView comes first and the fragment container second.
     */
    protected TabListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView2, FragmentContainerView fragmentContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView2;
        this.fragmentContainer = fragmentContainerView;
    }

    public static TabListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TabListBinding bind(View view, Object component) {
        return (TabListBinding) ViewDataBinding.bind(component, view, R.layout.fragment_tab_list);
    }
}
