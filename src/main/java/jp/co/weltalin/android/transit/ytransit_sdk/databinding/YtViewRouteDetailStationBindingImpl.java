/*
 * Concrete binding for the route-detail station layout: it locates the sixteen views of the layout
 * once and passes them to the parent class, which keeps them as fields. The layout binds no
 * variables and observes no fields, so dirty tracking uses a single bit. invalidateAll sets that
 * bit and executeBindings clears it without touching any view. The normal rebind cycle still runs
 * for this binding, but it has nothing to update.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailGetOffInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailNodeView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailLineView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailWalkView;

public class YtViewRouteDetailStationBindingImpl extends YtViewRouteDetailStationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id in the layout to its slot in the array that mapBindings fills; slot 0
        // is kept for the root, so the ids take slots 1 to 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.node_start_background, 1);
        sViewsWithIds.put(R.id.node_end_background, 2);
        sViewsWithIds.put(R.id.nodeStart, 3);
        sViewsWithIds.put(R.id.railInfo, 4);
        sViewsWithIds.put(R.id.stopStationList, 5);
        sViewsWithIds.put(R.id.getOffInfo, 6);
        sViewsWithIds.put(R.id.price, 7);
        sViewsWithIds.put(R.id.nodeEnd, 8);
        sViewsWithIds.put(R.id.rail_line_space_top, 9);
        sViewsWithIds.put(R.id.rail_line_space_bottom, 10);
        sViewsWithIds.put(R.id.rail_line, 11);
        sViewsWithIds.put(R.id.imakoko_icon_running, 12);
        sViewsWithIds.put(R.id.rail_line_bottom, 13);
        sViewsWithIds.put(R.id.walk, 14);
        sViewsWithIds.put(R.id.bottom_space, 15);
    }
    /**
     * Root ConstraintLayout of the layout, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public YtViewRouteDetailStationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns 16 entries: the root plus one for each id in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailStationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must match sViewsWithIds; for example, bottomSpace reads slot 15
        // because bottom_space was put at 15. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (Space) bindings[15]
            , (RouteDetailGetOffInfoView) bindings[6]
            , (RouteDetailImakokoView) bindings[12]
            , (RouteDetailNodeView) bindings[8]
            , (View) bindings[2]
            , (RouteDetailNodeView) bindings[3]
            , (View) bindings[1]
            , (RouteDetailPriceView) bindings[7]
            , (RouteDetailRailInfoView) bindings[4]
            , (RouteDetailRailLineView) bindings[11]
            , (RouteDetailRailLineView) bindings[13]
            , (Space) bindings[10]
            , (Space) bindings[9]
            , (RecyclerView) bindings[5]
            , (RouteDetailWalkView) bindings[14]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The root's layout tag is cleared, and setRootTag then attaches this binding to root so
        // that a later lookup on that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit this binding uses, and any nonzero value makes
                // hasPendingBindings return true.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only clears the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
