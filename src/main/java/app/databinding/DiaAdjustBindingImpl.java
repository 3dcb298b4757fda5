/*
 * Binds a layout whose LinearLayoutCompat root holds an included toolbar binding and a
 * YTDiaAdjustListView, with no data variables of its own. mapBindings fills a three-slot array
 * (root in slot 0, included toolbar in slot 1, list view in slot 2), and the private constructor
 * hands it to the superclass before registering the toolbar as a contained binding. Dirty bits
 * track pending work: 0x2 marks a full invalidation and 0x1 a change reported by the toolbar.
 * executeBindings clears them and then runs the toolbar's own pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.YTDiaAdjustListView;

public class DiaAdjustBindingImpl extends DiaAdjustListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // views
    @NonNull
    private final LinearLayoutCompat rootLayout;
    /**
     * Starts with every bit set, so the binding reads as pending until the first pass; the
     * constructor's invalidateAll then replaces it with 0x2.
     */
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(3);
        // Slot 0, the root, includes the transit_toolbar layout, and that layout's binding lands
        // in slot 1.
        includes.setIncludes(0, new String[]{"transit_toolbar"}, new int[]{1}, new int[]{R.layout.transit_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.dia_adjust_list_view, 2);
    }

    public DiaAdjustBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private DiaAdjustBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (YTDiaAdjustListView) bindings[2]
                , (ToolbarBinding) bindings[1]
        );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // The root was located through its layout tag during mapBindings; clearing it leaves the
        // view untagged.
        this.rootLayout.setTag(null);
        setContainedBinding(this.header);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The toolbar is invalidated as well, so a full rebind also refreshes the included layout.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here too.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHeader((ToolbarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHeader(ToolbarBinding Header, int fieldId) {
        // Only fieldId 0 sets the 0x1 bit; any other id returns false and leaves the flags
        // unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before the child runs, so a change reported during
            // the flush sets bits for the next pass.
            dirtyFlags = 0;
        }
        executeBindingsOn(header);
    }
}
