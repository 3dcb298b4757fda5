/*
 * Binding for a selection screen with a bottom row of actions. The root in slot 0 includes
 * common_toolbar, whose binding goes to slot 1 and is kept by the base class as section. The
 * cancel, alert and decide text views are mapped beside the bottom area. The toolbar child is both
 * a contained binding and local field 0. A property change in it sets bit 1 of mDirtyFlags, a full
 * invalidate sets the value 2, and every binding call is forwarded to it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class SelectFragmentBottomBinding extends SummaryBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        sIncludes = new IncludedLayouts(6);
        // Include index 0 puts common_toolbar directly under the root, and its binding goes to
        // slot 1.
        sIncludes.setIncludes(0, new String[]{"common_toolbar"}, new int[]{1}, new int[]{R.layout.common_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_fragment_bottom_area, 2);
        sViewsWithIds.put(R.id.cancel, 3);
        sViewsWithIds.put(R.id.alert, 4);
        sViewsWithIds.put(R.id.decide, 5);
    }

    public SelectFragmentBottomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SelectFragmentBottomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Slots go in parameter order: alert (slot 4), cancel (slot 3), decide (slot 5), the
        // toolbar binding (slot 1), then the bottom area (slot 2). A localFieldCount of 1 reserves
        // field 0 for the toolbar.
        super(bindingComponent, root, 1, (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[5], (CommonToolbarBinding) bindings[1], (LinearLayout) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This registers the toolbar child so its changes arrive through onFieldChange and its
        // rebinds follow this binding.
        setContainedBinding(this.section);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // For example, the value 2 after this call becomes 3 if the toolbar then reports
            // property 0. executeBindings brings it back to 0.
            this.mDirtyFlags = 2;
        }
        this.section.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is checked after the lock is released, so a pending toolbar keeps this binding
        // pending.
        if (this.section.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Field 0 is the only one observed, which matches the localFieldCount of 1. Any
                // other id returns false.
                return onChildChanged((CommonToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChildChanged(CommonToolbarBinding child, int childPropertyId) {
        // Property 0, the library's "all properties" id, is the only change that marks this
        // binding dirty.
        if (childPropertyId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // The toolbar's own pending bindings run directly after this binding's flag is cleared.
        ViewDataBinding.executeBindingsOn(this.section);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar child is given the same lifecycle owner.
        this.section.setLifecycleOwner(lifecycleOwner);
    }
}
