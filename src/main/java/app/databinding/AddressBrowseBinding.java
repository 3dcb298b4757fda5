/*
 * Binds the address-browsing layout to two included child bindings, a status-bar spacer and an
 * index bar, and holds no data of its own. The constructor maps the inflated views into slots,
 * tags them and registers both children as contained bindings. Each later call to invalidateAll,
 * hasPendingBindings, executeBindings or setLifecycleOwner handles this object's own dirty bits
 * first and then forwards to both children in the same order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.apps.map.R;

public class AddressBrowseBinding extends SearchFilterBinding2 {
    /**
     * Ten slots: slots 3 and 4 receive the included bindings, slots 5 to 9 come from the ids in
     * viewIds, and slots 0 to 2 are the root and tagged containers.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray viewIds;
    /**
     * Bit 1 marks a status-bar change, bit 2 an index-bar change and bit 4 a full invalidation;
     * every read and write happens under this object's lock.
     */
    private long mDirtyFlags;
    private final FrameLayout mboundView2;

    static {
        // The layout in slot 0 includes the status-bar spacer into slot 3, and the container in
        // slot 2 includes the index bar into slot 4, so the casts of bindings[3] and bindings[4]
        // in the constructor must stay in step with these calls.
        includes.setIncludes(0, new String[]{"common_status_bar_space"}, new int[]{3}, new int[]{R.layout.common_status_bar_space});
        includes.setIncludes(2, new String[]{"address_directory_index_bar"}, new int[]{4}, new int[]{R.layout.address_directory_index_bar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar_layout, 5);
        viewIds.put(R.id.address_breadcrumb_container, 6);
        viewIds.put(R.id.address_select_button, 7);
        viewIds.put(R.id.list, 8);
        viewIds.put(R.id.error_container_layout, 9);
    }

    public AddressBrowseBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIds));
    }

    private AddressBrowseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, the ids 0 and 1 that onFieldChange
        // dispatches on.
        super(bindingComponent, root, 2, (FlexboxLayout) bindings[6], (ListBinding) bindings[4], (TextView) bindings[7], (FrameLayout) bindings[9], (ListView) bindings[8], (RelativeLayout) bindings[0], (LinearLayout) bindings[1], (StatusBarSpaceBinding) bindings[3], (Toolbar) bindings[5]);
        // Every bit is set until invalidateAll at the end of the constructor overwrites the field
        // with 4.
        this.mDirtyFlags = -1;
        setContainedBinding(this.searchHeader);
        FrameLayout frameLayout = (FrameLayout) bindings[2];
        this.mboundView2 = frameLayout;
        frameLayout.setTag((Object) null);
        this.headerLayout.setTag((Object) null);
        this.buttonLayout.setTag((Object) null);
        setContainedBinding(this.statusBarSpace);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are queried after the lock is released; pending work in either child counts
        // as pending here too.
        return this.statusBarSpace.hasPendingBindings() || this.searchHeader.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops earlier child-change bits, which is harmless
            // because both children are invalidated right after.
            this.mDirtyFlags = 4;
        }
        this.statusBarSpace.invalidateAll();
        this.searchHeader.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the status-bar binding and 1 the index bar; any other id reports no
        // change and leaves the flags alone.
        if (localFieldId == 0) {
            return onStatusBarChanged((StatusBarSpaceBinding) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onIndexBarChanged((ListBinding) object, fieldId);
    }

    private boolean onStatusBarChanged(StatusBarSpaceBinding statusBarSpace, int fieldId) {
        // Only field id 0 counts as a change; returning true lets the data-binding base class
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onIndexBarChanged(ListBinding indexBar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view of this layout takes a bound value, so clearing the flags is all the own
            // work before the children run their pending bindings.
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.statusBarSpace);
        ViewDataBinding.executeBindingsOn(this.searchHeader);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.statusBarSpace.setLifecycleOwner(lifecycleOwner);
        this.searchHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
