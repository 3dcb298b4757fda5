package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of item_poi_search_result_grid_4a: a grid row of four search results.
 */
public abstract class PoiSearchResultGridItemBinding extends ViewDataBinding {
    @NonNull
    public final View result1;
    @NonNull
    public final View result2;
    @NonNull
    public final View result3;
    @NonNull
    public final View result4;

    protected PoiSearchResultGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View result1,
            View result2,
            View result3,
            View result4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.result1 = result1;
        this.result2 = result2;
        this.result3 = result3;
        this.result4 = result4;
    }

    @NonNull
    public static PoiSearchResultGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_poi_search_result_grid_4a, root, attachToRoot);
    }
}
