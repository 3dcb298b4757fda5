package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * Binding for yt_view_route_detail_reserve_flight (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailReserveFlightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView airlineLogo;

  @NonNull
  public final ImageView reserveButton;

  protected YtViewRouteDetailReserveFlightBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView airlineLogo, ImageView reserveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.airlineLogo = airlineLogo;
    this.reserveButton = reserveButton;
  }

  @NonNull
  public static YtViewRouteDetailReserveFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailReserveFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailReserveFlightBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_reserve_flight, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailReserveFlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailReserveFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailReserveFlightBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_reserve_flight, null, false, component);
  }

  public static YtViewRouteDetailReserveFlightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailReserveFlightBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailReserveFlightBinding)bind(component, view, R.layout.yt_view_route_detail_reserve_flight);
  }
}
