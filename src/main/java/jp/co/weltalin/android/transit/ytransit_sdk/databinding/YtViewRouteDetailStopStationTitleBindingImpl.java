/*
 * Concrete binding for the title row. It maps the layout's views into slots, stores them through
 * the parent constructor and keeps a dirty flag only to report pending work. With no variables and
 * no expressions, a bind does nothing beyond clearing that flag.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class YtViewRouteDetailStopStationTitleBindingImpl extends YtViewRouteDetailStopStationTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // View ids map to slots 1 to 6. Slot 0 is the root, found by tag, so mapBindings is asked
        // for 7 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.border, 1);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.omission, 2);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.imakoko_icon_running, 3);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.name, 4);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.realtime_module_view, 5);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.background, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public YtViewRouteDetailStopStationTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailStopStationTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailBorderView) bindings[1]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[2]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeModuleView) bindings[5]
            );
        // Keeps the root ConstraintLayout privately. Its tag is cleared after mapping, and the
        // root is then tagged with this binding.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single bit 0x1, so hasPendingBindings returns true until the next executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any id without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There is nothing to update; clearing the flags under the lock ends the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces that with 0x1.
     */
    private  long mDirtyFlags = -1L;
}
