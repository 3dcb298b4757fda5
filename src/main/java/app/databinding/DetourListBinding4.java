/*
 * Binds a constraint-layout root that includes the transit_toolbar layout as a nested binding and
 * holds a detour list view, with no data variables. The public constructor has mapBindings fill a
 * three-slot array (0 root, 1 included toolbar, 2 list view) and hands it to the private
 * constructor, which casts each slot into the parent's fields. Invalidation, pending-binding
 * checks, the lifecycle owner and each bind pass are all forwarded to the included toolbar
 * binding, so the nested layout refreshes whenever this one does.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class DetourListBinding4 extends DetourListBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Three slots match the count given to mapBindings; the include is registered on slot 0,
        // the layout that holds it, and the included binding itself lands in slot 1.
        INCLUDES = new ViewDataBinding.IncludedLayouts(3);
        INCLUDES.setIncludes(0, 
            new String[] {"transit_toolbar"},
            new int[] {1},
            new int[] {R.layout.transit_toolbar});
        VIEW_ID_MAP = new SparseIntArray();
        // Views with an id but no binding expressions are listed here; the list view gets slot 2,
        // which the private constructor casts.
        VIEW_ID_MAP.put(R.id.detour_list_view, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;

    public DetourListBinding4(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }
    private DetourListBinding4(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observed local field count: one field, index 0, the included toolbar
        // handled in onFieldChange.
        super(bindingComponent, root, 1
            , (jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView) bindings[2]
            , (app.databinding.ToolbarBinding) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the included toolbar binding to this one as its container.
        setContainedBinding(this.detourHeader);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 sits just above the toolbar bit 0x1 and marks a full rebind; any nonzero
                // value makes hasPendingBindings return true.
                mDirtyFlags = 0x2L;
        }
        detourHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (detourHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTransitToolbar((app.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTransitToolbar(app.databinding.ToolbarBinding TransitToolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Sets bit 0x1 when the toolbar reports field 0; executeBindings clears it
                    // without testing it.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner so both bindings follow one lifecycle.
        detourHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child runs, so a change arriving during
            // the child pass sets new bits for the next rebind.
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(detourHeader);
    }
}
