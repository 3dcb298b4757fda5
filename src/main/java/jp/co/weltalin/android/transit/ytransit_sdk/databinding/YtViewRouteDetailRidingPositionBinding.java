package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * Binding for yt_view_route_detail_riding_position (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailRidingPositionBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  protected YtViewRouteDetailRidingPositionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  @NonNull
  public static YtViewRouteDetailRidingPositionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRidingPositionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRidingPositionBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_riding_position, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailRidingPositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRidingPositionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRidingPositionBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_riding_position, null, false, component);
  }

  public static YtViewRouteDetailRidingPositionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRidingPositionBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailRidingPositionBinding)bind(component, view, R.layout.yt_view_route_detail_riding_position);
  }
}
