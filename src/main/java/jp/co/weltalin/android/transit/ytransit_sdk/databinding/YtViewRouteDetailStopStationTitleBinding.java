/*
 * Declares the typed holder for the stop-station title row layout and exposes six of its views as
 * final fields. It has no bound variables, so callers set these views directly. They get an
 * instance from inflate or bind, which pass the title layout resource to ViewDataBinding and
 * receive the concrete subclass.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailBorderView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeModuleView;

public abstract class YtViewRouteDetailStopStationTitleBinding extends ViewDataBinding {
  @NonNull
  public final View background;

  @NonNull
  public final RouteDetailBorderView border;

  @NonNull
  public final RouteDetailImakokoView imakokoIconRunning;

  @NonNull
  public final TextView name;

  @NonNull
  public final View omission;

  @NonNull
  public final RouteDetailRealtimeModuleView realtimeModuleView;

  /**
   * Stores the views that the subclass maps from the layout. _localFieldCount is the number of
   * observable slots, which the subclass passes as zero.
   */
  protected YtViewRouteDetailStopStationTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View background, RouteDetailBorderView border,
      RouteDetailImakokoView imakokoIconRunning, TextView name, View omission,
      RouteDetailRealtimeModuleView realtimeModuleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.border = border;
    this.imakokoIconRunning = imakokoIconRunning;
    this.name = name;
    this.omission = omission;
    this.realtimeModuleView = realtimeModuleView;
  }

  /**
   * Inflates with the default component. attachToRoot decides whether the new views join root or
   * root only supplies layout parameters.
   */
  @NonNull
  public static YtViewRouteDetailStopStationTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailStopStationTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The overloads that take a component pass the fixed title layout to inflateInternal; the one
   * without a parent inflates detached views.
   */
  @Deprecated
  @NonNull
  public static YtViewRouteDetailStopStationTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStopStationTitleBinding>inflateInternal(inflater, jp.co.weltalin.android.transit.ytransit_sdk.R.layout.yt_view_route_detail_stop_station_title, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailStopStationTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStopStationTitleBinding>inflateInternal(inflater, jp.co.weltalin.android.transit.ytransit_sdk.R.layout.yt_view_route_detail_stop_station_title, null, false, component);
  }

  /**
   * Builds the binding for a view already inflated from the title layout and casts the result to
   * this type.
   */
  public static YtViewRouteDetailStopStationTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailStopStationTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (YtViewRouteDetailStopStationTitleBinding)bind(component, view, jp.co.weltalin.android.transit.ytransit_sdk.R.layout.yt_view_route_detail_stop_station_title);
  }
}
