package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * Binding for yt_view_route_detail_dia_info (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailDiaInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat content;

  protected YtViewRouteDetailDiaInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayoutCompat content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  @NonNull
  public static YtViewRouteDetailDiaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailDiaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailDiaInfoBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_dia_info, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailDiaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailDiaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailDiaInfoBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_dia_info, null, false, component);
  }

  public static YtViewRouteDetailDiaInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailDiaInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailDiaInfoBinding)bind(component, view, R.layout.yt_view_route_detail_dia_info);
  }
}
