/*
 * Binds a search layout with a RelativeLayout root, an included toolbar binding and ten further
 * views, and keeps the toolbar's state in step with its own. Construction maps eleven slots,
 * passes them to the parent, registers the toolbar as a contained binding and schedules a rebind.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each forward to the
 * included toolbar as well, so the two act as one unit. A toolbar change reaches this binding
 * through onFieldChange as local field 0.
 */
package app.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public class SearchBinding extends SearchSuggestBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // The include tag inside the root at slot 0 becomes the CommonToolbarBinding at slot 1,
        // which the constructor casts from bindings[1].
        sIncludes.setIncludes(
            0,
            new String[] {"common_toolbar"},
            new int[] {1},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.common_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_parent_layout, 2);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_text_layout, 3);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_edit_layout, 4);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_input, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_option_layout, 6);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_list_layout, 7);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_suggest_list, 8);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_map_layout, 9);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textView5, 10);
    }

    public SearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed local field, the toolbar binding, which matches the single
        // case in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (app.databinding.CommonToolbarBinding) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ListView) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            );
        this.rootLayout.setTag(null);
        setContainedBinding(this.includedBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the whole-layout bit, and the toolbar's own bit 0x1 is left for
                // onChangeToolbar to set.
                mDirtyFlags = 0x2L;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here, because executeBindings is what runs
        // it.
        if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((app.databinding.CommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(app.databinding.CommonToolbarBinding Toolbar, int fieldId) {
        // Only field id 0 marks the toolbar bit and returns true, and any other id leaves the
        // flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the toolbar runs, so a change recorded during that run
            // stays pending instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(includedBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
