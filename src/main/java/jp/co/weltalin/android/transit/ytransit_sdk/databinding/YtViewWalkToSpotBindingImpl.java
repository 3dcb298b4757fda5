/*
 * Binds the walk-to-spot layout. It maps three view slots, gives the walk-minute text to the
 * parent and keeps the root and spot layouts. setHandlers raises flag 0x1 and invalidateAll sets
 * 0x2, each requesting a rebind. executeBindings takes and clears the flags under lock, then
 * points spotLayout at a reused listener that forwards clicks to the handlers, or clears it when
 * none are set.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewWalkToSpotBindingImpl extends YtViewWalkToSpotBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the walk-minute text is located by id (slot 2); slots 0 and 1 are the root and spot
        // layouts read in the constructor.
        sViewsWithIds.put(R.id.walk_minute, 2);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;
    private final androidx.appcompat.widget.LinearLayoutCompat spotLayout;
    // cached click listener, reused across rebinds
    private OnClickListenerImpl handlersOnClickWalkAndroidViewViewOnClickListener;

    public YtViewWalkToSpotBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 3 matches the highest slot read, bindings[2], plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private YtViewWalkToSpotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.spotLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.spotLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2, which the listener mask 0x3 includes, so a full refresh rebinds
                // the click listener.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.handlers is ignored and reported with false.
        if (BR.handlers == variableId) {
            setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView.Handlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            // OR keeps a pending full-refresh bit while marking handlers changed.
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
            // Reading and zeroing in one locked step keeps a concurrent setHandlers from being
            // lost; it just schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handlers
        jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView.Handlers handlers = mHandlers;
        // handlers.onClickWalk
        OnClickListenerImpl handlersOnClickWalkAndroidViewViewOnClickListener = null;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero. If
        // handlers is still null, this block is skipped and the listener below is set to null.
        if ((dirtyFlags & 0x3L) != 0 && handlers != null) {
            if (this.handlersOnClickWalkAndroidViewViewOnClickListener == null) {
                this.handlersOnClickWalkAndroidViewViewOnClickListener = new OnClickListenerImpl();
            }
            handlersOnClickWalkAndroidViewViewOnClickListener = this.handlersOnClickWalkAndroidViewViewOnClickListener.setValue(handlers);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs for either bit, so setting handlers to null also removes the previous listener.
            this.spotLayout.setOnClickListener(handlersOnClickWalkAndroidViewViewOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): null
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView.Handlers value;
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickWalk(arg0);
        }
        public OnClickListenerImpl setValue(jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView.Handlers value) {
            this.value = value;
            // A null target yields null, which executeBindings passes to setOnClickListener to
            // clear it.
            return value == null ? null : this;
        }
    }
}
