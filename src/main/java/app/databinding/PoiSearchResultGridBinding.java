/*
 * Holds the two result views of the item_poi_search_result_grid_2 layout and offers static inflate
 * helpers that build this binding from that layout. The three-argument inflate passes
 * DataBindingUtil's default component to the four-argument form, which inflates through
 * ViewDataBinding and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public abstract class PoiSearchResultGridBinding extends ViewDataBinding {
    public final View result1;
    public final View result2;
    /**
     * The arguments named background and selection are stored in result1 and result2 respectively.
     */
    protected PoiSearchResultGridBinding(Object _bindingComponent, View _root, int _localFieldCount, View background, View selection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.result1 = background;
        this.result2 = selection;
    }
    @NonNull
    public static PoiSearchResultGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with whatever component DataBindingUtil currently
        // holds as its default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance that is used by a
     * Data Binding Adapter method.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    public static PoiSearchResultGridBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object bindingComponent) {
        // inflateInternal returns the binding created for this layout id; the cast assumes that
        // binding extends this class.
        return (PoiSearchResultGridBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.item_poi_search_result_grid_2, root, attachToRoot, bindingComponent);
    }
}
