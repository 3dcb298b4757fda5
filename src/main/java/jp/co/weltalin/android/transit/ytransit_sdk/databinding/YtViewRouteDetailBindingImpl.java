package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteDetailBindingImpl extends YtViewRouteDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.yt_header, 2);
        sViewsWithIds.put(R.id.yt_content, 3);
        sViewsWithIds.put(R.id.yt_detour_line_view, 4);
        sViewsWithIds.put(R.id.yt_detail_detour_button, 5);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;
    // listeners
    @Nullable
    private OnClickListenerImpl mHandlersOnClickDisclaimerAndroidViewViewOnClickListener;

    public YtViewRouteDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetourLineView) bindings[4]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailHeaderView) bindings[2]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView0.setTag(null);
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.handlers == variableId) {
            setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandlers(@Nullable jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView.Handlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView.Handlers handlers = mHandlers;
        android.view.View.OnClickListener handlersOnClickDisclaimerAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (handlers != null) {
                    // read handlers::onClickDisclaimer
                    handlersOnClickDisclaimerAndroidViewViewOnClickListener = (((mHandlersOnClickDisclaimerAndroidViewViewOnClickListener == null) ? (mHandlersOnClickDisclaimerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlersOnClickDisclaimerAndroidViewViewOnClickListener).setValue(handlers));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.mboundView1.setOnClickListener(handlersOnClickDisclaimerAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView.Handlers value;
        public OnClickListenerImpl setValue(jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView.Handlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickDisclaimer(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
