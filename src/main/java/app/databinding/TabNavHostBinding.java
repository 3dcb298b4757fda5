/*
 * Wraps a tab navigation host: a CoordinatorLayout root holding one FragmentContainerView found by
 * the tabNavHostFragment id. mapBindings fills two slots, root at 0 and container at 1, and the
 * container is passed to FragmentContainerBinding. With no variables, the dirty-flag methods only
 * set, test and clear bit 0x1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import jp.co.weltalin.android.apps.map.R;

public class TabNavHostBinding extends FragmentContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // This is the only mapped id and takes slot 1 of the two-slot array.
        sViewsWithIds.put(R.id.tabNavHostFragment, 1);
    }
    // views
    @NonNull
    private final CoordinatorLayout mRoot;

    public TabNavHostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TabNavHostBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local observable fields are declared, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (FragmentContainerView) bindings[1]
            );
        this.mRoot = (CoordinatorLayout) bindings[0];
        // Clears the binding tag on the root after mapping, leaving the tag for other use.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Narrows the all-ones initial flags to bit 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Single flag bit for a full rebind.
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
            // Nothing is bound, so the pass only clears the flag and hasPendingBindings turns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
