/*
 * Builds the walk-detail binding from an inflated view tree and tracks whether a rebind is
 * pending. mapBindings fills a three-slot array: the root goes in slot 0 and the ids in the static
 * table go in slots 1 and 2. The private constructor casts those slots into the parent's fields. A
 * single dirty-flag word, read and written under the instance lock, is set by invalidateAll and
 * cleared by executeBindings, which writes nothing to any view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteDetailWalkBindingImpl extends YtViewRouteDetailWalkBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.walk_frame, 1);
        sViewsWithIds.put(R.id.price, 2);
    }
    private long mDirtyFlags = -1L;

    public YtViewRouteDetailWalkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailWalkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: frame is slot 0, price is
        // slot 2 and walkFrame is slot 1.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.frame.setTag(null);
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is held here, so the value is dropped and true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
