/*
 * Abstract binding for the item_poi_search_result_grid_1 layout. It keeps one view reference and
 * offers inflate helpers that return the typed binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public abstract class GridItemBinding extends ViewDataBinding {

    public final View result1;
    protected GridItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View root
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.result1 = root;
    }
    public static GridItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates using whatever default component DataBindingUtil currently holds.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static GridItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout and builds the binding for it. The cast expects the
        // binding created for that layout to extend this class.
        return (GridItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_poi_search_result_grid_1, root, attachToRoot, component);
    }

}
