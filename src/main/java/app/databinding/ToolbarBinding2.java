/*
 * Binding for a toolbar layout whose root LinearLayout includes common_status_bar_space.
 * mapBindings fills three slots: the root, the included child binding and the toolbar. The child
 * is kept as mboundView1 and registered as contained, so it receives every invalidate, pending
 * check, execution and lifecycle owner change. localFieldCount is 0, so property changes inside
 * the child are not observed here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class ToolbarBinding2 extends ToolbarBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * This is the included child binding from slot 1, which every later method forwards to.
     */
    private final StatusBarSpaceBinding mboundView1;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout contentLayout;

    static {
        sIncludes = new IncludedLayouts(3);
        // Include index 0 puts the status-bar space directly under the root, with its binding in
        // slot 1. The toolbar id takes slot 2.
        sIncludes.setIncludes(0, new String[]{"common_status_bar_space"}, new int[]{1}, new int[]{R.layout.common_status_bar_space});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 2);
    }

    public ToolbarBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ToolbarBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Only the toolbar in slot 2 goes to the base class. The child and the root stay private
        // to this class.
        super(bindingComponent, root, 0, (Toolbar) bindings[2]);
        this.mboundView1 = (StatusBarSpaceBinding) bindings[1];
        // The child is registered before invalidateAll runs, which calls into it.
        setContainedBinding(this.mboundView1);
        this.contentLayout = (LinearLayout) bindings[0];
        // The root has been located, so its tag is cleared.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The child is invalidated as well, so its views refresh in the same pass.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child keeps this binding pending even after this binding's own flag is 0.
        if (this.mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change is ever reported.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // The child's pending bindings run right after this binding's flag is cleared.
        ViewDataBinding.executeBindingsOn(this.mboundView1);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child shares this binding's lifecycle owner.
        this.mboundView1.setLifecycleOwner(lifecycleOwner);
    }
}
