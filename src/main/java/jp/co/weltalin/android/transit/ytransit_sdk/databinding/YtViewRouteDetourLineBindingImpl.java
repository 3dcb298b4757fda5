/*
 * Builds the detour-line binding over an inflated tree whose root is a ConstraintLayout without an
 * id of its own. mapBindings fills four slots: the root in slot 0, and the title, change and list
 * views in slots 1 to 3 as set in the static table. The root is kept only in a private field,
 * while the other three go to the parent in its parameter order. invalidateAll sets the dirty flag
 * under the lock, and executeBindings clears it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteDetourLineBindingImpl extends YtViewRouteDetourLineBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.yt_detour_line_title, 1);
        sViewsWithIds.put(R.id.yt_detour_line_change, 2);
        sViewsWithIds.put(R.id.yt_detour_line_list, 3);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public YtViewRouteDetourLineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetourLineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: ytDetourLineChange is slot 2, ytDetourLineList is slot 3 and ytDetourLineTitle is
        // slot 1, matching the static table.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the same view.
        this.mboundView0.setTag(null);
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
