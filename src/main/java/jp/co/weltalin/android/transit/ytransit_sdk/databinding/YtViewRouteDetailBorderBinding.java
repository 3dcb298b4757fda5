package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * Binding for yt_view_route_detail_border (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailBorderBinding extends ViewDataBinding {
  @NonNull
  public final View border;

  protected YtViewRouteDetailBorderBinding(Object _bindingComponent, View _root, int _localFieldCount, View border) {
    super(_bindingComponent, _root, _localFieldCount);
    this.border = border;
  }

  @NonNull
  public static YtViewRouteDetailBorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailBorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailBorderBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_border, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailBorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailBorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailBorderBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_border, null, false, component);
  }

  public static YtViewRouteDetailBorderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailBorderBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailBorderBinding)bind(component, view, R.layout.yt_view_route_detail_border);
  }
}
