/*
 * Binding for the route input panel. Twelve views with ids, from the start, via and goal icons to
 * the start-goal switch, are mapped into a thirteen-slot array and handed to the base class. There
 * are no variables, observed fields or includes. The dirty flag only records that a rebind was
 * requested, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class RouteInputBinding extends PoiSearchResultBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    static {
        // The slot numbers fix positions in the bindings array. Changing one means changing the
        // matching cast in the private constructor to the same index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.route_start_icon, 1);
        sViewsWithIds.put(R.id.route_via_icon, 2);
        sViewsWithIds.put(R.id.route_goal_icon, 3);
        sViewsWithIds.put(R.id.route_start, 4);
        sViewsWithIds.put(R.id.border_top, 5);
        sViewsWithIds.put(R.id.route_via, 6);
        sViewsWithIds.put(R.id.border_bottom, 7);
        sViewsWithIds.put(R.id.route_goal, 8);
        sViewsWithIds.put(R.id.input_route_start, 9);
        sViewsWithIds.put(R.id.input_route_via, 10);
        sViewsWithIds.put(R.id.input_route_goal, 11);
        sViewsWithIds.put(R.id.switch_start_goal, 12);
    }

    public RouteInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is root slot 0 plus the twelve mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private RouteInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Arguments follow the base parameters, not the indexes. bindings[7], border_bottom, comes
        // first, and bindings[0], the root cast to ConstraintLayout, is fourth and later reached
        // as routeInputContainer.
        super(bindingComponent, root, 0, (View) bindings[7], (View) bindings[5], (TextView) bindings[11], (ConstraintLayout) bindings[0], (TextView) bindings[9], (TextView) bindings[10], (View) bindings[8], (ImageView) bindings[3], (View) bindings[4], (ImageView) bindings[1], (View) bindings[6], (ImageView) bindings[2], (ImageView) bindings[12]);
        // The root was already collected by mapBindings, so its tag is cleared.
        this.routeInputContainer.setTag(null);
        setRootTag(root);
        // This sets the flag to 1 and requests the first rebind. Until that rebind runs,
        // hasPendingBindings reports true.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is either 1 after invalidateAll or 0 after executeBindings, and only 0
            // means nothing is pending.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id and value are accepted without storing anything.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A localFieldCount of 0 means no field is observed, so no change ever marks this binding
        // dirty.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
