/*
 * Declares the view references of the route detail node layout and its four bindable values: a
 * scheduled time string, a delay object, the canDiaAdjust flag and a default style resource for
 * the time text. Values sit in protected fields and are read back through getters, while the
 * setters are abstract so the subclass can record each change and schedule a rebind. The inflate
 * and bind overloads without a component use DataBindingUtil.getDefaultComponent() and delegate to
 * the deprecated ones, which pass R.layout.yt_view_route_detail_node to the library.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;

public abstract class YtViewRouteDetailNodeBinding extends ViewDataBinding {
    public final ConstraintLayout header;

    public final ImageView icon;

    public final ImageView iconCongestion;

    public final ImageView iconDia;

    public final ImageView iconStartEnd;

    public final RouteDetailImakokoView imakokoIcon;

    public final TextView name;

    public final View space;

    public final View tapArea;

    public final Barrier tapAreaBarrier;

    public final TextView time;

    public final TextView timeStrikeThrough;

    /**
     * Boxed, so it may be null; the subclass reads null as false through safeUnbox.
     */
    protected Boolean mCanDiaAdjust;

    /**
     * Style resource id; it becomes the time text appearance when no delay is shown and no
     * scheduled style is chosen, and stays 0 until set.
     */
    protected int mDefaultStyleForTime;

    /**
     * Its delay string decides whether the node shows a delay; the subclass watches this object
     * for changes.
     */
    protected YTRouteStation.DelayTime mDelayTime;

    /**
     * Text for the scheduled time, shown in time when there is no delay and always placed in
     * timeStrikeThrough.
     */
    protected String mScheduledTimeStr;

    /**
     * Views arrive in alphabetical field order; _localFieldCount tells the base class how many
     * observable objects it tracks.
     */
    protected YtViewRouteDetailNodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout header, ImageView icon, ImageView iconCongestion, ImageView iconDia,
        ImageView iconStartEnd, RouteDetailImakokoView imakokoIcon, TextView name, View space,
        View tapArea, Barrier tapAreaBarrier, TextView time, TextView timeStrikeThrough) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.icon = icon;
        this.iconCongestion = iconCongestion;
        this.iconDia = iconDia;
        this.iconStartEnd = iconStartEnd;
        this.imakokoIcon = imakokoIcon;
        this.name = name;
        this.space = space;
        this.tapArea = tapArea;
        this.tapAreaBarrier = tapAreaBarrier;
        this.time = time;
        this.timeStrikeThrough = timeStrikeThrough;
    }

    public static YtViewRouteDetailNodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YtViewRouteDetailNodeBinding inflate(LayoutInflater inflater,
        Object component) {
        // Inflates the node layout with no parent and attachToRoot false, so the root view comes
        // back detached.
        return ViewDataBinding.<YtViewRouteDetailNodeBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_node, null, false, component);
    }

    public static YtViewRouteDetailNodeBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YtViewRouteDetailNodeBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // With attachToRoot true the root view is added to root; with false, root only supplies
        // the layout parameters.
        return ViewDataBinding.<YtViewRouteDetailNodeBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_node, root, attachToRoot, component);
    }

    public static YtViewRouteDetailNodeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YtViewRouteDetailNodeBinding bind(View view, Object component) {
        // The cast assumes view was inflated from the node layout.
        return (YtViewRouteDetailNodeBinding)ViewDataBinding.bind(component, view, R.layout.yt_view_route_detail_node);
    }

    /**
     * Returns the last value given to the setter, or null before any call.
     */
    public Boolean getCanDiaAdjust() {
        return mCanDiaAdjust;
    }

    /**
     * An implementation stores the value, marks it dirty and requests a rebind, so the views
     * update later, not during this call.
     */
    public abstract void setCanDiaAdjust(Boolean canDiaAdjust);

    public int getDefaultStyleForTime() {
        return mDefaultStyleForTime;
    }

    public abstract void setDefaultStyleForTime(int defaultStyleForTime);

    /**
     * Null until a delay object is set.
     */
    public YTRouteStation.DelayTime getDelayTime() {
        return mDelayTime;
    }

    public abstract void setDelayTime(YTRouteStation.DelayTime delayTime);

    public String getScheduledTimeStr() {
        return mScheduledTimeStr;
    }

    public abstract void setScheduledTimeStr(String scheduledTimeStr);
}
