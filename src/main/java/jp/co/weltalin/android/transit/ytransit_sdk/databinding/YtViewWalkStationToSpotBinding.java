/*
 * Declares the base binding for the station-to-spot walk layout, exposing its exit walk minute,
 * gate and station walk minute text views. It also holds a handlers reference that a subclass
 * assigns through setHandlers. The static inflate and bind overloads all resolve to this one
 * layout resource. The forms without a component argument pass DataBindingUtil's default
 * component.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView;

public abstract class YtViewWalkStationToSpotBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView exitWalkMinute;
    public final androidx.appcompat.widget.AppCompatTextView gate;
    public final androidx.appcompat.widget.AppCompatTextView stationWalkMinute;
    /**
     * Null until a subclass's setHandlers stores a value; getHandlers returns the value last
     * stored.
     */
    protected WalkStationToSpotView.Handlers mHandlers;

    protected YtViewWalkStationToSpotBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView exitWalkMinute, androidx.appcompat.widget.AppCompatTextView gate
        , androidx.appcompat.widget.AppCompatTextView stationWalkMinute
    ) {
        // The local field count passed up sets how many observable fields the base class tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.exitWalkMinute = exitWalkMinute;
        this.gate = gate;
        this.stationWalkMinute = stationWalkMinute;
    }
    /**
     * The subclass decides how the handlers reach the views, typically by marking dirty state and
     * requesting a rebind.
     */
    public abstract void setHandlers(WalkStationToSpotView.Handlers Handlers);
    public WalkStationToSpotView.Handlers getHandlers() {
        return mHandlers;
    }

    public static YtViewWalkStationToSpotBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkStationToSpotBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflates this layout and casts the result, which assumes the layout's binding is of this
        // type.
        return (YtViewWalkStationToSpotBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_station_to_spot, root, attachToRoot, bindingComponent);
    }
    public static YtViewWalkStationToSpotBinding inflate(android.view.LayoutInflater inflater) {
        // Inflates without a parent, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkStationToSpotBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // No parent is given and attachToRoot is false, so the caller must add the root view to a
        // container itself.
        return (YtViewWalkStationToSpotBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_station_to_spot, null, false, bindingComponent);
    }
    public static YtViewWalkStationToSpotBinding bind(android.view.View view) {
        // Wraps an existing view using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkStationToSpotBinding bind(android.view.View view, Object bindingComponent) {
        // Supplies this layout's ID so the binding produced matches the view's layout.
        return (YtViewWalkStationToSpotBinding)bind(bindingComponent, view, R.layout.yt_view_walk_station_to_spot);
    }
}
