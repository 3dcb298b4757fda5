/*
 * Supplies seven id-mapped views and the root to the superclass as typed references, with no data
 * bound. The root goes in as the container argument instead of a field of this class, and the
 * dirty-flag methods share mDirtyFlags under the instance lock, with executeBindings only clearing
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class RouteDetailBinding extends RouteDetailContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdsByIndex;
    static {
        viewIdsByIndex = new SparseIntArray();
        // Ids take slots 1 to 7; slot 0 is the root.
        viewIdsByIndex.put(R.id.handle, 1);
        viewIdsByIndex.put(R.id.detail_summary, 2);
        viewIdsByIndex.put(R.id.detail_summary_info, 3);
        viewIdsByIndex.put(R.id.transit_time, 4);
        viewIdsByIndex.put(R.id.distance, 5);
        viewIdsByIndex.put(R.id.detail_list_view, 6);
        viewIdsByIndex.put(R.id.route_detail_view, 7);
    }

    public RouteDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven ids; nothing is included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdsByIndex));
    }
    private RouteDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, is the sixth argument and becomes the container field; each other
        // cast must match the type of the view at its slot.
        super(bindingComponent, root, 0
            , (jp.co.weltalin.android.app.navi.lsp.views.walk.WalkRouteDetailListView) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Uses the field the superclass set from slot 0, so it can only run after super returns.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists, so this both marks the binding and replaces the all-ones
                // start value.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Every variableId returns true; nothing is kept.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound; clearing the flags ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
