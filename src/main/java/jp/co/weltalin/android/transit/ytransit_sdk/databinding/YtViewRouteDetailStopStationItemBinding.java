/*
 * Exposes the views of the yt_view_route_detail_stop_station_item layout, plus two bindable
 * variables that drive what the row shows: a station and a scheduled time string. Callers inflate
 * or bind through the static methods and then call setStation and setScheduledTimeStr. The
 * concrete subclass implements those setters, records which inputs changed, and refreshes the time
 * views on the next rebind. The getters read the protected fields that the setters write, so they
 * return whatever was last set, or null before anything is set.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStopStation;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeModuleView;

public abstract class YtViewRouteDetailStopStationItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout frame;

  @NonNull
  public final ImageView iconCongestion;

  @NonNull
  public final RouteDetailImakokoView imakokoIconRunning;

  @NonNull
  public final RouteDetailImakokoView imakokoIconStop;

  @NonNull
  public final TextView name;

  @NonNull
  public final View railLine;

  @NonNull
  public final RouteDetailRealtimeModuleView realtimeModuleView;

  @NonNull
  public final View space;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeStrikeThrough;

  /**
   * Holds the last value passed to setScheduledTimeStr; it is meant to be written through that
   * setter so the subclass can mark it dirty.
   */
  @Bindable
  protected String mScheduledTimeStr;

  /**
   * Holds the last station passed to setStation; the subclass also registers it so that its
   * property changes are observed.
   */
  @Bindable
  protected YTRouteStopStation mStation;

  /**
   * The views arrive already cast by the subclass, and _localFieldCount tells the base class how
   * many observable values it may register.
   */
  protected YtViewRouteDetailStopStationItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout frame, ImageView iconCongestion,
      RouteDetailImakokoView imakokoIconRunning, RouteDetailImakokoView imakokoIconStop,
      TextView name, View railLine, RouteDetailRealtimeModuleView realtimeModuleView, View space,
      TextView time, TextView timeStrikeThrough) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.iconCongestion = iconCongestion;
    this.imakokoIconRunning = imakokoIconRunning;
    this.imakokoIconStop = imakokoIconStop;
    this.name = name;
    this.railLine = railLine;
    this.realtimeModuleView = realtimeModuleView;
    this.space = space;
    this.time = time;
    this.timeStrikeThrough = timeStrikeThrough;
  }

  /**
   * Inflates the stop-station item layout with root as parent, attaching the result only when
   * attachToRoot is true.
   */
  @NonNull
  public static YtViewRouteDetailStopStationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailStopStationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailStopStationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads pass component straight through to inflateInternal, while the
    // others supply DataBindingUtil's default component.
    return ViewDataBinding.<YtViewRouteDetailStopStationItemBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_stop_station_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailStopStationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStopStationItemBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_stop_station_item, null, false, component);
  }

  /**
   * Binds a view that is already the root of the stop-station item layout.
   */
  public static YtViewRouteDetailStopStationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailStopStationItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (YtViewRouteDetailStopStationItemBinding)bind(component, view, R.layout.yt_view_route_detail_stop_station_item);
  }

  /**
   * The subclass implementation stores the string, marks it dirty and requests a rebind; null is
   * accepted.
   */
  public abstract void setScheduledTimeStr(@Nullable String scheduledTimeStr);

  @Nullable
  public String getScheduledTimeStr() {
    return mScheduledTimeStr;
  }

  /**
   * The subclass implementation also registers the station, so later changes to it trigger
   * rebinds.
   */
  public abstract void setStation(@Nullable YTRouteStopStation station);

  @Nullable
  public YTRouteStopStation getStation() {
    return mStation;
  }
}
