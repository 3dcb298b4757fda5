/*
 * Holds typed references to twenty-three views of one layout plus its root and hands them to the
 * superclass, without binding any data to them. The public constructor runs mapBindings over the
 * root to fill a 24-slot array, and the private constructor casts each slot and passes it on. The
 * dirty-flag methods share mDirtyFlags under the instance lock: invalidateAll sets it and
 * schedules a rebind, hasPendingBindings reads it, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class CarRouteBinding extends FragmentCarRouteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdsByIndex;
    static {
        viewIdsByIndex = new SparseIntArray();
        viewIdsByIndex.put(R.id.car_route_bottom_sheet, 1);
        viewIdsByIndex.put(R.id.car_route_handle, 2);
        viewIdsByIndex.put(R.id.car_route_tab_layout, 3);
        viewIdsByIndex.put(R.id.car_route_total_time_text, 4);
        viewIdsByIndex.put(R.id.car_route_carbon_dioxide_cost_amount, 5);
        viewIdsByIndex.put(R.id.car_route_departure_date_text, 6);
        viewIdsByIndex.put(R.id.car_route_departure_time_text, 7);
        viewIdsByIndex.put(R.id.car_route_time_arrow, 8);
        viewIdsByIndex.put(R.id.car_route_arrival_time_text, 9);
        viewIdsByIndex.put(R.id.car_route_time_change_button, 10);
        viewIdsByIndex.put(R.id.route_car_cost_summary, 11);
        viewIdsByIndex.put(R.id.car_route_distance_error, 12);
        viewIdsByIndex.put(R.id.car_route_distance_text, 13);
        viewIdsByIndex.put(R.id.car_route_dot, 14);
        viewIdsByIndex.put(R.id.car_route_cost_text, 15);
        viewIdsByIndex.put(R.id.about_price_dialog_text, 16);
        viewIdsByIndex.put(R.id.car_route_cost_error, 17);
        viewIdsByIndex.put(R.id.car_route_divider, 18);
        viewIdsByIndex.put(R.id.car_route_recycler_view, 19);
        viewIdsByIndex.put(R.id.car_route_shadow, 20);
        viewIdsByIndex.put(R.id.car_route_bottom_bar, 21);
        viewIdsByIndex.put(R.id.car_route_open_close_button, 22);
        viewIdsByIndex.put(R.id.car_route_start_navigation_button, 23);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    public CarRouteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the slot count: the root in slot 0 plus the 23 ids mapped above. includedLayouts
        // is null because no child bindings are included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includedLayouts, viewIdsByIndex));
    }
    private CarRouteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so
        // bindings[16] comes first; each cast must match the view type at that slot, or
        // construction throws ClassCastException. The 0 means no fields are observed.
        super(bindingComponent, root, 0
            , (jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            );
        this.root = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the mapping tag on the root, then setRootTag stores this binding on the root
        // view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones start value becomes just flag 0, the
                // only flag this class uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; the read takes the same lock the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: every variableId, known or not, returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields registered, no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, a pass only resets the flags, so hasPendingBindings stays
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
