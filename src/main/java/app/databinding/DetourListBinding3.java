package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView;

/**
 * Base of the binding of fragment_transit_detour_setting: the list of lines to detour and the
 * included transit toolbar.
 */
public abstract class DetourListBinding3 extends ViewDataBinding {
    @NonNull
    public final YTDetourListView detourList;
    @NonNull
    public final ToolbarBinding detourHeader;

    protected DetourListBinding3(Object _bindingComponent, View _root, int _localFieldCount,
            YTDetourListView detourList,
            ToolbarBinding detourHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detourList = detourList;
        this.detourHeader = detourHeader;
    }
}
