/*
 * Concrete binding for a settings screen with home and office rows; it maps the layout's views
 * into the AreaSettingBinding fields and owns an included toolbar binding. Construction maps 11
 * view slots, registers the toolbar as a contained binding and invalidates everything. After that,
 * hasPendingBindings, invalidateAll, setLifecycleOwner and executeBindings each forward to the
 * toolbar binding, so the two stay in step. This binding has no variables of its own, so executing
 * it only clears its dirty flag and runs the toolbar's bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class HomeOfficeSettingBindingImpl extends AreaSettingBinding {

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    private final LinearLayout mboundView0;

    private final LinearLayout mboundView1;

    private final ToolbarSettingBinding toolbarBinding;

    static {
        // Slot 1, the inner LinearLayout, hosts the included common_toolbar_setting layout, and
        // that layout's binding lands in slot 2; 11 is the total number of slots.
        IncludedLayouts includedLayouts = new IncludedLayouts(11);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"common_toolbar_setting"}, new int[]{2}, new int[]{R.layout.common_toolbar_setting});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Views that have ids but no binding expressions get the fixed slots 3 to 10, so the
        // constructor can pick them out of the bindings array.
        sparseIntArray.put(R.id.button_layout_home, 3);
        sViewsWithIds.put(R.id.icon_home, 4);
        sViewsWithIds.put(R.id.text_for_home, 5);
        sViewsWithIds.put(R.id.arrow_for_home, 6);
        sViewsWithIds.put(R.id.button_layout_office, 7);
        sViewsWithIds.put(R.id.icon_office, 8);
        sViewsWithIds.put(R.id.text_for_office, 9);
        sViewsWithIds.put(R.id.arrow_for_office, 10);
    }

    public HomeOfficeSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and returns an array of 11 entries, indexed by the slot
        // numbers set up in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));

    }
    private HomeOfficeSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order the AreaSettingBinding constructor expects: arrows 6 and
        // 10, button layouts 3 and 7, icons 4 and 8, then texts 5 and 9.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[10], (LinearLayout) bindings[3], (LinearLayout) bindings[7], (ImageView) bindings[4], (ImageView) bindings[8], (TextView) bindings[5], (TextView) bindings[9]);
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout)bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        LinearLayout linearLayout2 = (LinearLayout)bindings[1];
        this.mboundView1 = linearLayout2;
        linearLayout2.setTag(null);
        ToolbarSettingBinding toolbarSettingBinding = (ToolbarSettingBinding)bindings[2];
        this.toolbarBinding = toolbarSettingBinding;
        // Making the toolbar binding contained means a rebind requested by the toolbar is routed
        // through this binding.
        setContainedBinding(toolbarSettingBinding);
        setRootTag(root);
        this.invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding's own flag is set or the toolbar binding still has work.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses; invalidating the toolbar as well makes
            // both rebind in the next pass.
            this.mDirtyFlags = 1L;
        }
        this.toolbarBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so LiveData in the toolbar binding observes the same lifecycle.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flag is cleared before the toolbar runs, so a change requested during that pass
            // sets it again.
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbarBinding);
    }
}
