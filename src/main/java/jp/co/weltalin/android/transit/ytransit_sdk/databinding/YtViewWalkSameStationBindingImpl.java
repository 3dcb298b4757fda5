/*
 * Binds the walk-same-station layout to a WalkSameStationView.Handlers object. The public
 * constructor maps the inflated tree into six slots, passes the four ID'd text views to the base
 * class and keeps the two untagged layouts itself. A dirty-flag long, guarded by the instance
 * lock, records pending work: setHandlers sets 0x1, and invalidateAll resets it to 0x2.
 * executeBindings takes and clears those flags, and its only effect is a click listener on the
 * inner layout that forwards taps to onClickWalk.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewWalkSameStationBindingImpl extends YtViewWalkSameStationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 go to the root and inner layouts, which have no IDs, so the four ID'd
        // views take slots 2 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gate_out, 2);
        sViewsWithIds.put(R.id.walk_minute, 3);
        sViewsWithIds.put(R.id.gate_in, 4);
        sViewsWithIds.put(R.id.wait_minute, 5);
    }
    // views
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView1;
    // OnClickListener
    private jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSameStationBindingImpl.OnClickListenerImpl mHandlersOnClickWalkAndroidViewViewOnClickListener;

    public YtViewWalkSameStationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The slot count of 6 covers the two layouts plus the four ID'd text views in the static
        // map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private YtViewWalkSameStationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads back a slot assigned in the static block: 4 is gate_in, 2 is gate_out, 5
        // is wait_minute and 3 is walk_minute.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // The tag used to locate the view during mapping is cleared once the reference is
        // captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the click listener is set, or cleared, even if setHandlers
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping 0x1; bit 0x2 alone still passes the 0x3 checks
                // in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value before the
            // constructor runs invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown variable IDs leave the binding untouched and return false, so the caller knows
        // the value was not taken.
        if (BR.handlers == variableId) {
            setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView.Handlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            // Only marks the handlers bit here; the listener is rebuilt later, when the requested
            // rebind runs executeBindings.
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
            // Flags are read and cleared together under the lock, so a setHandlers during this
            // pass sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView.Handlers handlers = mHandlers;
        jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSameStationBindingImpl.OnClickListenerImpl handlersOnClickWalkAndroidViewViewOnClickListener = null;
        // The 0x3 mask fires for a handlers change or a full invalidate: after invalidateAll the
        // flags are 0x2, and 0x2 & 0x3 = 2, which is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
            if (handlers != null) {
                // read handlers::onClickWalk
                if ((dirtyFlags & 0x3L) != 0) {
                    // One listener object is created lazily and then reused, with setValue
                    // repointing it at the current handlers.
                    if (mHandlersOnClickWalkAndroidViewViewOnClickListener == null) {
                        mHandlersOnClickWalkAndroidViewViewOnClickListener = new jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSameStationBindingImpl.OnClickListenerImpl();
                    }
                    handlersOnClickWalkAndroidViewViewOnClickListener = mHandlersOnClickWalkAndroidViewViewOnClickListener.setValue(handlers);
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With null handlers the local stays null, so any earlier click listener is removed
            // from the layout.
            this.mboundView1.setOnClickListener(handlersOnClickWalkAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the handlers last passed to setValue; each click calls through it.
         */
        private jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView.Handlers value;
        public OnClickListenerImpl setValue(jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView.Handlers value) {
            this.value = value;
            // Returning null for null handlers keeps a listener that would dereference null off
            // the view.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickWalk(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): null
        flag mapping end*/
}
