/*
 * Connects the disclaimer layout to its handler. The layout's views are mapped into the base-class
 * fields once; each rebind then pushes the current YTRouteDetailDisclaimerView.Handlers into a
 * click listener on ytCo2Help and, on a full refresh, resizes the drawable of ytCo2Title.
 * invalidateAll and setHandlers record changes as bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the object's lock and runs only the
 * steps they select. A single OnClickListenerImpl is kept and pointed at whichever handler is
 * current.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteDetailDisclaimerBindingImpl extends YtViewRouteDetailDisclaimerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the bindings array that mapBindings fills. Slots 0 to 2 (the
     * ScrollView root, ytCo2Title and ytCo2Help) are absent because those views are found through
     * their binding tags, which the constructor then clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.yt_co2_text, 3);
        sViewsWithIds.put(R.id.yt_co2_divider, 4);
        sViewsWithIds.put(R.id.yt_congestion_title, 5);
        sViewsWithIds.put(R.id.yt_congestion_text, 6);
        sViewsWithIds.put(R.id.yt_congestion_lv0, 7);
        sViewsWithIds.put(R.id.yt_congestion_lv1, 8);
        sViewsWithIds.put(R.id.yt_congestion_lv2, 9);
        sViewsWithIds.put(R.id.yt_congestion_lv3, 10);
        sViewsWithIds.put(R.id.yt_congestion_divider, 11);
        sViewsWithIds.put(R.id.yt_riding_pos_title, 12);
        sViewsWithIds.put(R.id.yt_riding_pos_train_view, 13);
        sViewsWithIds.put(R.id.yt_riding_pos_text, 14);
        sViewsWithIds.put(R.id.yt_riding_pos_divider, 15);
        sViewsWithIds.put(R.id.yt_airfare_title, 16);
        sViewsWithIds.put(R.id.yt_airfare_text, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    // listeners
    @Nullable
    private OnClickListenerImpl co2HelpClickListener;

    public YtViewRouteDetailDisclaimerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array: slot 0 for the root plus slots 1 to 17 for the
        // mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailDisclaimerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable objects are watched, then gives each slot to
        // its field by index; for example, slot 17 becomes ytAirfareText and slot 1 becomes
        // ytCo2Title.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (android.view.View) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.view.View) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.view.View) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.ridingPosition.RouteDetailRidingPositionTrainView) bindings[13]
            );
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Clearing the tags removes the markers used to find these views during mapping.
        this.scrollRoot.setTag(null);
        this.ytCo2Help.setTag(null);
        this.ytCo2Title.setTag(null);
        // Stores this binding on the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // Leaves mDirtyFlags at 0x2, so the first executeBindings both resizes the ytCo2Title
        // drawable and sets the ytCo2Help listener, which is null until a handler is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped; nothing is lost,
                // because the listener step tests 0x3 and so also runs on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks only this binding's own flags, since it has no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.handlers, so a caller setting a variable this
        // layout lacks can tell it was ignored.
        boolean variableSet = true;
        if (BR.handlers == variableId) {
            setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailDisclaimerView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(@Nullable jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailDisclaimerView.Handlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            // Sets only bit 0x1. For example, with flags 0 beforehand, the next pass sees 0x1,
            // re-sets the click listener and skips the drawable resize, which needs 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable fields are registered, so no field change ever marks
        // bindings dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setHandlers call made while bindings run
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once so that all steps of this pass use the same handler.
        jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailDisclaimerView.Handlers handlers = mHandlers;
        android.view.View.OnClickListener handlersOnClickCo2HelpAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null handler the listener stays null, and setOnClickListener(null)
                // removes any earlier click action from ytCo2Help.
                if (handlers != null) {
                    // read handlers::onClickCo2Help(android.view.View)
                    handlersOnClickCo2HelpAndroidViewViewOnClickListener = (((co2HelpClickListener == null) ? (co2HelpClickListener = new OnClickListenerImpl()) : co2HelpClickListener).setValue(handlers));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.ytCo2Help.setOnClickListener(handlersOnClickCo2HelpAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only when bit 0x2 is set, that is on the first pass and after invalidateAll; 24
            // and 24 are passed to BindingUtil.resizeDrawable as the target size.
            jp.co.weltalin.android.transit.ytransit_sdk.util.BindingUtil.resizeDrawable(this.ytCo2Title, 24, 24);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailDisclaimerView.Handlers value;
        /**
         * Returns null for a null handler so that no listener gets installed; otherwise returns
         * this same instance with its target replaced.
         */
        public OnClickListenerImpl setValue(jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailDisclaimerView.Handlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is installed, because setValue returns null
            // instead of this for a null handler.
            this.value.onClickCo2Help(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
