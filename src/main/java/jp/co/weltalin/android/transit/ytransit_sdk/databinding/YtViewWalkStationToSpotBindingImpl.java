/*
 * Binds the station-to-spot walk layout. It maps the inflated view tree into five slots, passes
 * three text views to the parent binding and keeps the two layouts itself. Setting handlers
 * through setVariable or setHandlers raises flag 0x1 and requests a rebind, while invalidateAll
 * sets flag 0x2. executeBindings reads and clears mDirtyFlags under the object lock, points
 * spotLayout at a reused click listener that forwards to the handlers, and on a full invalidation
 * resizes the station walk-minute drawable. mDirtyFlags is the state shared between the setters
 * and that bind pass.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.util.BindingUtil;

public class YtViewWalkStationToSpotBindingImpl extends YtViewWalkStationToSpotBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by id go to slots 3 and 4 of the bindings array; slots 0 to 2 are the other
     * views the constructor reads.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gate, 3);
        sViewsWithIds.put(R.id.exit_walk_minute, 4);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;
    private final androidx.appcompat.widget.LinearLayoutCompat spotLayout;
    // cached click listener, reused across rebinds
    private OnClickListenerImpl handlersOnClickWalkAndroidViewViewOnClickListener;

    public YtViewWalkStationToSpotBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 5 must be one more than the highest slot read below, because the private
        // constructor indexes bindings[0] through bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private YtViewWalkStationToSpotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order (4, 3, 1), not numeric order. A field
        // count of 0 matches onFieldChange always returning false, since no observable fields are
        // watched.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.spotLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[2];
        this.spotLayout.setTag(null);
        this.stationWalkMinute.setTag(null);
        // Links the root view to this binding, then invalidateAll schedules the first full bind
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the all-ones start value with 0x2. In executeBindings
                // this passes both the listener mask 0x3 and the resize mask 0x2, so a full
                // refresh redoes everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a setter or invalidateAll has run since the last
            // executeBindings cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.handlers is accepted. Any other id leaves state untouched and returns false, so
        // the caller knows the variable was not taken.
        if (BR.handlers == variableId) {
            setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView.Handlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            // OR keeps a pending 0x2, so setting handlers before the first bind does not drop the
            // full refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a setter racing with this pass raises a
            // fresh flag for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handlers
        jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView.Handlers handlers = mHandlers;
        // handlers.onClickWalk
        OnClickListenerImpl handlersOnClickWalkAndroidViewViewOnClickListener = null;

        // Example: after only setHandlers, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the
        // listener is rebound. The resize test (0x1 & 0x2) is zero, so the resize is skipped.
        if ((dirtyFlags & 0x3L) != 0 && handlers != null) {
            if (this.handlersOnClickWalkAndroidViewViewOnClickListener == null) {
                this.handlersOnClickWalkAndroidViewViewOnClickListener = new OnClickListenerImpl();
            }
            handlersOnClickWalkAndroidViewViewOnClickListener = this.handlersOnClickWalkAndroidViewViewOnClickListener.setValue(handlers);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // When handlers is null, the local stays null, so any earlier listener is removed from
            // spotLayout.
            this.spotLayout.setOnClickListener(handlersOnClickWalkAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The resize takes only constants, so it runs only on a full invalidation (bit 0x2).
            BindingUtil.resizeDrawable(this.stationWalkMinute, 16, 16);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): null
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView.Handlers value;
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickWalk(arg0);
        }
        public OnClickListenerImpl setValue(jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView.Handlers value) {
            this.value = value;
            // Returning null for a null target lets executeBindings clear the view's listener with
            // the same call.
            return value == null ? null : this;
        }
    }
}
