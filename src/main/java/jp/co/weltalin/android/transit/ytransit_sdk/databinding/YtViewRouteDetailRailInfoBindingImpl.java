/*
 * Binds the rail-info route-detail layout to its views and wires a bus-stop click handler into it.
 * The constructor collects the inflated view tree into an indexed array, passes the typed views up
 * to the superclass, marks the root on the binding and flags everything dirty. setHandlers, or
 * setVariable with the handlers id, stores the handlers and sets flag 0x1, while invalidateAll
 * sets flag 0x2. executeBindings takes and clears the flags under the lock, resizes the
 * payment-info drawable only on 0x2, and installs the click listener on either flag. One
 * OnClickListenerImpl is created lazily and reused across passes.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.util.BindingUtil;

@SuppressWarnings("unchecked")
public class YtViewRouteDetailRailInfoBindingImpl extends YtViewRouteDetailRailInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps view ids to slots in the bindings array for views found by id; slots 0 to 2 are
        // absent here because mapBindings fills them from the views' binding tags, slot 0 being
        // the root ConstraintLayout.
        sViewsWithIds.put(R.id.guideline_start, 3);
        sViewsWithIds.put(R.id.guideline_sub_start, 4);
        sViewsWithIds.put(R.id.guideline_end, 5);
        sViewsWithIds.put(R.id.guideline_sub_end, 6);
        sViewsWithIds.put(R.id.rail_info_top, 7);
        sViewsWithIds.put(R.id.reserve_flight, 8);
        sViewsWithIds.put(R.id.riding_position, 9);
        sViewsWithIds.put(R.id.bus_stop_top_space, 10);
        sViewsWithIds.put(R.id.bus_stop_bottom_space, 11);
        sViewsWithIds.put(R.id.bus_stop_arrow, 12);
        sViewsWithIds.put(R.id.bus_stop_text, 13);
        sViewsWithIds.put(R.id.bus_stop_icon, 14);
        sViewsWithIds.put(R.id.bus_stop_group, 15);
        sViewsWithIds.put(R.id.bus_get_on_off_door, 16);
        sViewsWithIds.put(R.id.bus_pre_declare_destination, 17);
        sViewsWithIds.put(R.id.dia_info, 18);
        sViewsWithIds.put(R.id.detail_realtime_module, 19);
        sViewsWithIds.put(R.id.purchase_ticket, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl mHandlersOnClickBusStopAndroidViewViewOnClickListener;

    public YtViewRouteDetailRailInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array size, covering slot 0 through the highest mapped slot, 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailRailInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; with none, onFieldChange has nothing to
        // react to and returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[1]
            , (android.widget.Space) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Space) bindings[10]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeModuleView) bindings[19]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.diainfo.RouteDetailDiaInfoView) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPurchaseTicketView) bindings[20]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoTopView) bindings[7]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailReserveFlightView) bindings[8]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.ridingPosition.RouteDetailRidingPositionView) bindings[9]
            );
        // These tags only let mapBindings locate the views, so they are cleared once the array is
        // built.
        this.busPaymentInfo.setTag(null);
        this.busStopBackground.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Flags a full pass so the first executeBindings performs the drawable resize and the
        // listener wiring.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: 0x2 drives the one-off resize, and the listener
                // block also tests it through the 0x3 mask, so every binding reruns.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the lock because setters change mDirtyFlags under the same lock and may run
        // on another thread.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the handlers id is known here; any other id returns false so the caller can tell
        // the variable is not part of this layout.
        boolean variableSet = true;
        if (BR.handlers == variableId) {
            setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(@Nullable jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView.Handlers Handlers) {
        // Stored before the flag is raised, so a pass that sees flag 0x1 also sees the new
        // handlers.
        this.mHandlers = Handlers;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        // Requests a rebind rather than binding at once, so several setter calls fold into one
        // executeBindings pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear in one locked step; a setter arriving during the pass raises fresh
        // flags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView.Handlers handlers = mHandlers;
        android.view.View.OnClickListener handlersOnClickBusStopAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With null handlers the listener stays null, and the 0x3 block below then clears
                // any listener on busStopBackground.
                if (handlers != null) {
                    // Reuses the cached listener; setValue returns the same instance because
                    // handlers is non-null here.
                    handlersOnClickBusStopAndroidViewViewOnClickListener = (((mHandlersOnClickBusStopAndroidViewViewOnClickListener == null) ? (mHandlersOnClickBusStopAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlersOnClickBusStopAndroidViewViewOnClickListener).setValue(handlers));
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only when flag 0x2 is set. For example, setHandlers alone leaves flags at 0x1:
            // 0x1 & 0x3 is nonzero, so the listener is rebound, but 0x1 & 0x2 is zero, so no
            // resize.
            BindingUtil.resizeDrawable(this.busPaymentInfo, 16, 16);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.busStopBackground.setOnClickListener(handlersOnClickBusStopAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set through setValue, which executeBindings calls only with non-null handlers before
         * installing this listener.
         */
        private jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView.Handlers value;
        public OnClickListenerImpl setValue(jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView.Handlers value) {
            this.value = value;
            // Returning null for null handlers lets the caller pass the result directly to
            // setOnClickListener and so remove the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view itself to the handlers.
            this.value.onClickBusStop(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): null
    flag mapping end*/
}
