/*
 * Connects the get-off-info layout to its handler. The views are mapped into the base-class fields
 * once; each rebind then sets a click listener on busStopBackground that forwards taps to the
 * current RouteDetailGetOffInfoView.Handlers. invalidateAll and setHandlers record changes as bits
 * in mDirtyFlags and request a rebind. executeBindings takes and clears the bits under the
 * object's lock and acts only if bit 0x1 or 0x2 is set. One cached OnClickListenerImpl is
 * repointed at each new handler rather than replaced.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailGetOffInfoView;

public class YtViewRouteDetailGetOffInfoBindingImpl extends YtViewRouteDetailGetOffInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the bindings array; slots 0 and 1 (the ConstraintLayout root
     * and busStopBackground) are absent because those views are found through their binding tags,
     * which the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.guideline_start, 2);
        sViewsWithIds.put(R.id.guideline_sub_start, 3);
        sViewsWithIds.put(R.id.guideline_end, 4);
        sViewsWithIds.put(R.id.rail_line, 5);
        sViewsWithIds.put(R.id.bus_stop_top_space, 6);
        sViewsWithIds.put(R.id.bus_stop_bottom_space, 7);
        sViewsWithIds.put(R.id.bus_stop_arrow, 8);
        sViewsWithIds.put(R.id.bus_stop_text, 9);
        sViewsWithIds.put(R.id.bus_stop_icon, 10);
        sViewsWithIds.put(R.id.bus_stop_group, 11);
        sViewsWithIds.put(R.id.arrival_track_door, 12);
        sViewsWithIds.put(R.id.arrival_track_num, 13);
        sViewsWithIds.put(R.id.arrival_track_text, 14);
        sViewsWithIds.put(R.id.midpoint, 15);
        sViewsWithIds.put(R.id.door, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;
    // listeners
    @Nullable
    private OnClickListenerImpl busStopClickListener;

    public YtViewRouteDetailGetOffInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array: slot 0 for the root plus slots 1 to 16 for the
        // mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailGetOffInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Gives each slot to its field by index; for example, slot 1 becomes busStopBackground,
        // slot 12 becomes arrivalTrackDoor and slot 5 becomes railLine.
        super(bindingComponent, root, 0
            , (com.google.android.flexbox.FlexboxLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.Space) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Space) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailLineView) bindings[5]
            );
        // Clears the tag that was used to find this view during mapping.
        this.busStopBackground.setTag(null);
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
        // Stores this binding on the root so a later bind on the same view can find it.
        setRootTag(root);
        // Leaves the flags at 0x2 so that the first executeBindings sets the bus stop listener,
        // which is null until a handler is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1 bit; no work is lost, since the only step here tests
                // 0x3 and so runs on 0x2 as well.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks only this binding's own flags; there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.handlers, so a caller can tell the variable was
        // not taken.
        boolean variableSet = true;
        if (BR.handlers == variableId) {
            setHandlers((RouteDetailGetOffInfoView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(@Nullable RouteDetailGetOffInfoView.Handlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            // Sets bit 0x1; the next pass handles it exactly like 0x2 because the only step here
            // tests 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setHandlers call made during this
        // pass leaves its bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RouteDetailGetOffInfoView.Handlers handlers = mHandlers;
        android.view.View.OnClickListener handlersOnClickBusStopAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null handler the listener stays null, so setOnClickListener(null) removes any
            // earlier click action from busStopBackground.
            if (handlers != null) {
                // read handlers::onClickBusStop(android.view.View)
                handlersOnClickBusStopAndroidViewViewOnClickListener = (((busStopClickListener == null) ? (busStopClickListener = new OnClickListenerImpl()) : busStopClickListener).setValue(handlers));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.busStopBackground.setOnClickListener(handlersOnClickBusStopAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private RouteDetailGetOffInfoView.Handlers value;
        /**
         * Returns null for a null handler so that no listener gets installed; otherwise returns
         * this instance aimed at the new handler.
         */
        public OnClickListenerImpl setValue(RouteDetailGetOffInfoView.Handlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is installed, because setValue returns null
            // instead of this for a null handler.
            this.value.onClickBusStop(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
