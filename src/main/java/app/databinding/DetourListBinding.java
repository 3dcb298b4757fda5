package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView;

/**
 * Base of the binding of fragment_route_accident_detail: the lines with accidents and the
 * included transit toolbar.
 */
public abstract class DetourListBinding extends ViewDataBinding {
    @NonNull
    public final YTDetourListView detourListView;
    @NonNull
    public final ToolbarBinding headerBinding;

    protected DetourListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            YTDetourListView detourListView,
            ToolbarBinding headerBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detourListView = detourListView;
        this.headerBinding = headerBinding;
    }
}
