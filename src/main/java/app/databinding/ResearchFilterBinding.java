/*
 * Gives the superclass typed references to eleven id-mapped views and one included toolbar
 * binding, and ties the toolbar's binding state to this one. mapBindings fills 13 slots from the
 * root, and the constructor registers commonToolbar as observed field 0 before invalidateAll.
 * Toolbar changes set flag 0x1 through onFieldChange, invalidateAll sets 0x2, and each pass clears
 * the flags and executes the toolbar's bindings; no expressions are bound in this class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class ResearchFilterBinding extends FragmentMapAnticrimeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdsByIndex;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        // The include sits directly under the root (slot 0) and its binding fills slot 1, so
        // mapped ids start at 2.
        includedLayouts.setIncludes(0, new String[] {"common_toolbar"}, new int[] {1}, new int[] {R.layout.common_toolbar});
        viewIdsByIndex = new SparseIntArray();
        viewIdsByIndex.put(R.id.research_layout, 2);
        viewIdsByIndex.put(R.id.bottom_bar, 3);
        viewIdsByIndex.put(R.id.show_filter_menu, 4);
        viewIdsByIndex.put(R.id.goto_home, 5);
        viewIdsByIndex.put(R.id.filter_menu, 6);
        viewIdsByIndex.put(R.id.filter_menu_close, 7);
        viewIdsByIndex.put(R.id.filter_week, 8);
        viewIdsByIndex.put(R.id.filter_month, 9);
        viewIdsByIndex.put(R.id.filter_year, 10);
        viewIdsByIndex.put(R.id.filter_all, 11);
        viewIdsByIndex.put(R.id.error_container_layout, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;

    public ResearchFilterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 = root + included toolbar + eleven ids in slots 2 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdsByIndex));
    }
    private ResearchFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CommonToolbarBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Must follow the superclass call, which assigns commonToolbar; it registers the child as
        // observed field 0, matching the field count of 1.
        setContainedBinding(this.commonToolbar);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind flag; 0x1 is kept for toolbar changes.
                mDirtyFlags = 0x2L;
        }
        // The child's own flags are reset too, so it rebinds on the next pass.
        commonToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar keeps this binding pending even when mDirtyFlags is 0.
        if (commonToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the toolbar the same lifecycle owner.
        commonToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommonToolbar((CommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonToolbar(CommonToolbarBinding CommonToolbar, int fieldId) {
        // A change with field id 0 sets 0x1 and returns true; other ids leave the flags alone.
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
            mDirtyFlags = 0;
        }
        // The toolbar is executed on each pass, whichever flag started it.
        ViewDataBinding.executeBindingsOn(commonToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
