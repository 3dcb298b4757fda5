/*
 * Binds a container whose only content is an included toolbar layout, and keeps that child binding
 * in step with its own. It watches one field, the child binding as local field 0. Dirty flag value
 * 1 marks a child change and value 2 a full invalidation. Invalidation, pending checks, binding
 * passes and the lifecycle owner all pass through to the child.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class TransitToolbarBinding extends ContentContainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are two slots: slot 0 is the root, and its include of transit_toolbar puts the
        // child binding in slot 1. No views are looked up by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[]{"transit_toolbar"}, new int[]{1}, new int[]{R.layout.transit_toolbar});
        sViewsWithIds = null;
    }

    private final LinearLayoutCompat toolbar;
    private long mDirtyFlags = -1L;

    public TransitToolbarBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private TransitToolbarBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // The 1 reserves one observed local field, which onFieldChange handles as field 0.
        super(bindingComponent, view, 1, (ToolbarBinding) views[1]);
        this.toolbar = (LinearLayoutCompat) views[0];
        this.toolbar.setTag(null);
        // Makes this binding the child's container, so the child's rebind requests go through this
        // binding.
        setContainedBinding(this.contentInclude);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs after the flag reset, so the child's own pending bindings are applied in the same
        // pass.
        executeBindingsOn(this.contentInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; a pending child change counts as pending here too.
        if (this.contentInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-invalidate flag, kept apart from value 1, which marks child
            // changes.
            this.mDirtyFlags = 2;
        }
        this.contentInclude.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((ToolbarBinding) object, fieldId);
    }

    // Marks the included toolbar binding as dirty.
    private boolean onChangeViewModel(ToolbarBinding toolbarBinding, int fieldId) {
        // Only fieldId 0 sets flag value 1 and returns true, so a rebind is scheduled; other ids
        // are ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so observers inside the child use the same lifecycle owner.
        this.contentInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
