/*
 * Finds the views of a status-card screen that has no binding expressions and passes them to
 * AbstractStatusCardLayoutBinding. The public constructor fills an 18-slot array from the inflated
 * root with mapBindings. The private constructor casts each slot to its view type in the
 * superclass's parameter order, clears the root's tag and marks itself dirty. There are no
 * variables or observed fields, so a rebind pass only resets the single dirty bit.
 * hasPendingBindings is therefore true from construction until the first executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class FacilityLayoutBinding extends AbstractStatusCardLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings gets null and fills only plain views.
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array; for example R.id.around
        // lands in slot 7, and slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbarContainer, 1);
        sViewsWithIds.put(R.id.status_bar_space, 2);
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.border, 4);
        sViewsWithIds.put(R.id.remove_areacut, 5);
        sViewsWithIds.put(R.id.view_facility_name, 6);
        sViewsWithIds.put(R.id.around, 7);
        sViewsWithIds.put(R.id.facility_name, 8);
        sViewsWithIds.put(R.id.remove_areacut_button, 9);
        sViewsWithIds.put(R.id.showList, 10);
        sViewsWithIds.put(R.id.btnFilter, 11);
        sViewsWithIds.put(R.id.btnReset, 12);
        sViewsWithIds.put(R.id.layoutNotice, 13);
        sViewsWithIds.put(R.id.moduleContainer, 14);
        sViewsWithIds.put(R.id.pagerContainer, 15);
        sViewsWithIds.put(R.id.listContainer, 16);
        sViewsWithIds.put(R.id.frontViewContainer, 17);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    public FacilityLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is one past the highest mapped slot, 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FacilityLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; the casts follow the superclass parameters,
        // not slot order, which is why bindings[7] comes first.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[17]
            , (com.google.android.material.card.MaterialCardView) bindings[13]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.Button) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (jp.co.weltalin.android.app.navi.lsp.views.StatusBarSpaceView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag on the root; setRootTag then records this binding on the view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class uses and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is evaluated here, so a pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * Replaced with 0x1 by invalidateAll at the end of the constructor, because field initializers
     * run before the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
