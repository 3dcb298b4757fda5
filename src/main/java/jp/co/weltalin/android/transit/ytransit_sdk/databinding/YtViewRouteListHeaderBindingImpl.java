/*
 * Builds the list-header binding from an inflated tree whose root is a ConstraintLayout held only
 * in a private field. The static table puts the eight views with ids in slots 1 to 8, and
 * mapBindings fills a nine-slot array with the root at slot 0. The private constructor casts those
 * slots into the parent's alphabetical parameters. A dirty flag guarded by the instance lock
 * records pending rebinds: invalidateAll sets it, and executeBindings clears it and touches no
 * view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteListHeaderBindingImpl extends YtViewRouteListHeaderBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detour_line_view, 1);
        sViewsWithIds.put(R.id.sort_tab_view, 2);
        sViewsWithIds.put(R.id.sort_fast_background, 3);
        sViewsWithIds.put(R.id.sort_fast, 4);
        sViewsWithIds.put(R.id.sort_easy_background, 5);
        sViewsWithIds.put(R.id.sort_easy, 6);
        sViewsWithIds.put(R.id.sort_cheap_background, 7);
        // Slot order: detour_line_view is 1 and sort_tab_view is 2; then each background comes
        // before its text, with fast at 3 and 4, easy at 5 and 6, and cheap at 7 and 8.
        sViewsWithIds.put(R.id.sort_cheap, 8);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public YtViewRouteListHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private YtViewRouteListHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: sortCheap is slot 8 and second in the list, sortCheapBackground is slot 7 and
        // third, and sortTabView, slot 2, comes last.
        super(bindingComponent, root, 0
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetourLineView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
        // No variable is held, so the value is dropped and true is returned for any id.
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
            // Clearing to zero makes hasPendingBindings return false until invalidateAll sets the
            // flag again.
            mDirtyFlags = 0;
        }
    }
}
