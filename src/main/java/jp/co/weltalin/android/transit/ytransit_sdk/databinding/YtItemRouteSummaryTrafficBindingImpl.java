/*
 * Concrete binding for yt_item_route_summary_traffic: the constructor collects the layout's views
 * into an array by index, passes them to the parent class fields, tags the root and schedules a
 * first pass. One dirty-flag long, guarded by synchronized(this), tracks pending work;
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without touching any
 * view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtItemRouteSummaryTrafficBindingImpl extends YtItemRouteSummaryTrafficBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the
        // ids use slots 1 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.first_train, 2);
        sViewsWithIds.put(R.id.walk_time_hour, 3);
        sViewsWithIds.put(R.id.walk_time_hour_label, 4);
        sViewsWithIds.put(R.id.walk_time_minute, 5);
        sViewsWithIds.put(R.id.walk_time_minute_label, 6);
        sViewsWithIds.put(R.id.airline_name, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;

    public YtItemRouteSummaryTrafficBindingImpl(@Nullable DataBindingComponent dataBindingViewRoad, @NonNull View root) {
        // mapBindings fills 8 slots: the root plus the seven ids above.
        this(dataBindingViewRoad, root, mapBindings(dataBindingViewRoad, root, 8, sIncludes, sViewsWithIds));
    }
    private YtItemRouteSummaryTrafficBindingImpl(DataBindingComponent dataBindingViewRoad, View root, Object[] bindings) {
        super(dataBindingViewRoad, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Slot 0 is the root LinearLayout; clearing its tag and then calling setRootTag leaves
        // this binding stored on the root view instead.
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        this.boundView0.setTag(null);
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
        // The value is not stored; true is returned for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets mDirtyFlags to 0, which makes hasPendingBindings false again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
