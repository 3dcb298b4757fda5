/*
 * Declares the base binding for the spot-to-station walk layout, holding five views: the gate,
 * three walk minute text views and the layout wrapping the inside-station minutes. It also holds
 * the handlers reference read by getHandlers and written by a subclass's setHandlers. The static
 * inflate and bind overloads all target the same layout resource. The forms without a component
 * argument fall back to DataBindingUtil's default component.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSpotToStationView;

public abstract class YtViewWalkSpotToStationBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView gate;
    public final androidx.appcompat.widget.AppCompatTextView insideStationWalkMinute;
    /**
     * A LinearLayoutCompat rather than a text view, so callers can act on the inside-station group
     * as a whole.
     */
    public final androidx.appcompat.widget.LinearLayoutCompat insideStationWalkMinuteLayout;
    public final androidx.appcompat.widget.AppCompatTextView toStationEntranceWalkMinute;
    public final androidx.appcompat.widget.AppCompatTextView walkMinute;
    /**
     * Null until setHandlers runs; the subclass reads it when building the click listener.
     */
    protected WalkSpotToStationView.Handlers mHandlers;

    protected YtViewWalkSpotToStationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView gate, androidx.appcompat.widget.AppCompatTextView insideStationWalkMinute
        , androidx.appcompat.widget.LinearLayoutCompat insideStationWalkMinuteLayout, androidx.appcompat.widget.AppCompatTextView toStationEntranceWalkMinute
        , androidx.appcompat.widget.AppCompatTextView walkMinute
    ) {
        // The Impl subclass passes 0 local fields because this layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.gate = gate;
        this.insideStationWalkMinute = insideStationWalkMinute;
        this.insideStationWalkMinuteLayout = insideStationWalkMinuteLayout;
        this.toStationEntranceWalkMinute = toStationEntranceWalkMinute;
        this.walkMinute = walkMinute;
    }
    /**
     * Implementations store the handlers and schedule a rebind rather than changing views
     * immediately.
     */
    public abstract void setHandlers(WalkSpotToStationView.Handlers Handlers);
    public WalkSpotToStationView.Handlers getHandlers() {
        return mHandlers;
    }

    public static YtViewWalkSpotToStationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkSpotToStationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast assumes the inflated layout's binding is this class or a subclass of it.
        return (YtViewWalkSpotToStationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_spot_to_station, root, attachToRoot, bindingComponent);
    }
    public static YtViewWalkSpotToStationBinding inflate(android.view.LayoutInflater inflater) {
        // Inflates unattached with the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkSpotToStationBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // The view is created without a parent, so the caller attaches it later.
        return (YtViewWalkSpotToStationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_spot_to_station, null, false, bindingComponent);
    }
    public static YtViewWalkSpotToStationBinding bind(android.view.View view) {
        // Wraps an already inflated view with the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static YtViewWalkSpotToStationBinding bind(android.view.View view, Object bindingComponent) {
        // The layout ID tells the binder which binding class to produce for this view.
        return (YtViewWalkSpotToStationBinding)bind(bindingComponent, view, R.layout.yt_view_walk_spot_to_station);
    }
}
