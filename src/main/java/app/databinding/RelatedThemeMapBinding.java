/*
 * Abstract binding for a related theme map section holding one RecyclerView. Its static inflate
 * methods inflate search_result_related_theme_map and cast the binding to this type. The
 * three-argument overload supplies the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public abstract class RelatedThemeMapBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected RelatedThemeMapBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RelatedThemeMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RelatedThemeMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        // Returns whatever binding class the layout maps to; if that is not a
        // RelatedThemeMapBinding, the cast throws ClassCastException.
        return (RelatedThemeMapBinding)ViewDataBinding.inflateInternal(inflater, R.layout.search_result_related_theme_map,
                root, attachToRoot, bindingComponent);
    }
}
