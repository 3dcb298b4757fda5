/*
 * Concrete binding for yt_view_adust_dia_realtime_bus: mapBindings gathers the root and three
 * views with ids into a four-slot array, which the constructor passes by position to the parent
 * fields. Pending work is one dirty-flag long guarded by synchronized(this); invalidateAll sets it
 * and requests a rebind, and executeBindings clears it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewAdustDiaRealtimeBusBindingImpl extends YtViewAdustDiaRealtimeBusBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.yt_dia_realtime_bus_icon, 1);
        sViewsWithIds.put(R.id.yt_dia_realtime_bus_status_text, 2);
        sViewsWithIds.put(R.id.yt_dia_realtime_bus_delay_text, 3);
    }

    public YtViewAdustDiaRealtimeBusBindingImpl(@Nullable DataBindingComponent dataBindingViewRoad, @NonNull View root) {
        this(dataBindingViewRoad, root, mapBindings(dataBindingViewRoad, root, 4, sIncludes, sViewsWithIds));
    }
    private YtViewAdustDiaRealtimeBusBindingImpl(DataBindingComponent dataBindingViewRoad, View root, Object[] bindings) {
        // bindings[0] is the root FlexboxLayout, so ytDiaRealtimeBusView and the root are one
        // view.
        super(dataBindingViewRoad, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[0]
            );
        // Clears the root's tag, then setRootTag stores this binding on the root in its place.
        this.ytDiaRealtimeBusView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; true comes back for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
