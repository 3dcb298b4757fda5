/*
 * Declares the base binding for the spot-to-non-station walk layout, exposing its wait and walk
 * minute text views and a handlers reference that a subclass sets through setHandlers. All the
 * static inflate and bind overloads resolve to the same layout resource. The forms without a
 * component argument pass the default binding component.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSpotToNotStation;

public abstract class YtViewWalkSpotToNotStationBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView waitMinute;
    public final androidx.appcompat.widget.AppCompatTextView walkMinute;
    /**
     * Null until setHandlers assigns it; getHandlers returns whatever was stored last.
     */
    protected WalkSpotToNotStation.Handlers mHandlers;

    protected YtViewWalkSpotToNotStationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView waitMinute, androidx.appcompat.widget.AppCompatTextView walkMinute
    ) {
        // The Impl subclass passes 0 local fields, so no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.waitMinute = waitMinute;
        this.walkMinute = walkMinute;
    }
    /**
     * The implementation must store the value in mHandlers and request a rebind for the click
     * listener to follow.
     */
    public abstract void setHandlers(WalkSpotToNotStation.Handlers Handlers);
    public WalkSpotToNotStation.Handlers getHandlers() {
        return mHandlers;
    }

    public static YtViewWalkSpotToNotStationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the component overload using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkSpotToNotStationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast relies on the layout resource's binding class being this type or a subclass.
        return (YtViewWalkSpotToNotStationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_spot_to_not_station, root, attachToRoot, bindingComponent);
    }
    public static YtViewWalkSpotToNotStationBinding inflate(android.view.LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkSpotToNotStationBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // With a null parent the layout params of the root element are not resolved against any
        // container.
        return (YtViewWalkSpotToNotStationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_spot_to_not_station, null, false, bindingComponent);
    }
    public static YtViewWalkSpotToNotStationBinding bind(android.view.View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkSpotToNotStationBinding bind(android.view.View view, Object bindingComponent) {
        // Passes this layout's ID so the returned binding matches the expected layout.
        return (YtViewWalkSpotToNotStationBinding)bind(bindingComponent, view, R.layout.yt_view_walk_spot_to_not_station);
    }
}
