/*
 * Binding for a layout whose root is itself a StatusBarSpaceView. With no includes and no id
 * table, mapBindings returns one slot holding that root, and the base class stores it as
 * statusBarSpace. Nothing is bound, so the dirty flag only marks a requested rebind until
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.StatusBarSpaceView;

public class StatusBarSpaceViewBinding extends StatusBarSpaceBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * With no id table, only the root is collected, so mapBindings is sized 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1;

    public StatusBarSpaceViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private StatusBarSpaceViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        super(bindingComponent, root, 0, (StatusBarSpaceView) bindings[0]);
        // The root view was already found, so its tag is cleared.
        this.statusBarSpace.setTag(null);
        setRootTag(root);
        // The flag goes from -1 to 1 here and stays pending until the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id and value are accepted, and nothing is kept.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so this always returns false.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
