/*
 * Binds a detail layout whose root is a RelativeLayout holding seven views found by id and one
 * included common_toolbar layout with its own binding. The constructor maps all nine slots, hands
 * them to AntiCrimeDetailBinding, attaches the toolbar binding as a child and marks everything
 * dirty. With no variables of its own, this binding's dirty flags record only invalidation and
 * toolbar changes, and executeBindings passes the work on to the toolbar binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class AntiCrimeDetailBindingImpl extends AntiCrimeDetailBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    static {
        // Nine slots: 0 is the root, 1 is the included toolbar placed under slot 0, and 2 to 8 are
        // the views looked up by the ids below.
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(0, new String[] {"common_toolbar"}, new int[] {1}, new int[] {R.layout.common_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.anti_crime_detail_title, 2);
        viewsWithIds.put(R.id.anti_crime_detail_icon, 3);
        viewsWithIds.put(R.id.anti_crime_detail_kind, 4);
        viewsWithIds.put(R.id.anti_crime_detail_contents, 5);
        viewsWithIds.put(R.id.anti_crime_detail_address, 6);
        viewsWithIds.put(R.id.anti_crime_detail_date, 7);
        viewsWithIds.put(R.id.anti_crime_detail_information_provider, 8);
    }
    private final RelativeLayout rootLayout;

    public AntiCrimeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private AntiCrimeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observer slot 0 for the toolbar binding; each cast
        // must match the slot number set up in the static block.
        super(bindingComponent, root, 1
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (ImageView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (CommonToolbarBinding) bindings[1]
            );
        // Makes the included toolbar binding a child of this one, so executeBindings below can run
        // the toolbar's pending bindings.
        setContainedBinding(this.commonToolbar);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all flag; the toolbar is invalidated as well so both
                // layouts rebind in the same pass.
                mDirtyFlags = 0x2L;
        }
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
        // Pending work in the included toolbar also counts, even when this binding's own flags are
        // clear.
        if (commonToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the included toolbar binding observes with the same lifecycle.
        commonToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the toolbar binding, is observed; field id 0 sets flag 0x1 and reports
        // true, and anything else returns false.
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((CommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolbarChanged(CommonToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
        @Override
        protected void executeBindings() {
            // No view here depends on a variable, so clearing the flags and running the toolbar's
            // bindings is the whole pass.
            synchronized(this) {
                mDirtyFlags = 0;
            }
            ViewDataBinding.executeBindingsOn(commonToolbar);
        }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
