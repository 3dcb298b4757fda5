package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeBusView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeTrainView;

/**
 * Binding for yt_view_route_detail_realtime_module (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailRealtimeModuleBinding extends ViewDataBinding {
  @NonNull
  public final RouteDetailRealtimeBusView detailRealtimeBus;

  @NonNull
  public final RouteDetailRealtimeTrainView detailRealtimeTrain;

  protected YtViewRouteDetailRealtimeModuleBinding(Object _bindingComponent, View _root, int _localFieldCount, RouteDetailRealtimeBusView detailRealtimeBus, RouteDetailRealtimeTrainView detailRealtimeTrain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailRealtimeBus = detailRealtimeBus;
    this.detailRealtimeTrain = detailRealtimeTrain;
  }

  @NonNull
  public static YtViewRouteDetailRealtimeModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRealtimeModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRealtimeModuleBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_realtime_module, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailRealtimeModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRealtimeModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRealtimeModuleBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_realtime_module, null, false, component);
  }

  public static YtViewRouteDetailRealtimeModuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRealtimeModuleBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailRealtimeModuleBinding)bind(component, view, R.layout.yt_view_route_detail_realtime_module);
  }
}
