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

/**
 * Base of the binding of view_offline_map_style_selector: the list of offline map styles.
 */
public abstract class OfflineMapStyleSelectorBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView styleList;

    protected OfflineMapStyleSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView styleList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.styleList = styleList;
    }

    @NonNull
    public static OfflineMapStyleSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_offline_map_style_selector, root, attachToRoot);
    }
}
