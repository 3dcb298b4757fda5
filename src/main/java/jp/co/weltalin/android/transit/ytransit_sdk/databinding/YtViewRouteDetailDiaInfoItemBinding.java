package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * Binding for yt_view_route_detail_dia_info_item (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailDiaInfoItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView impactRange;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final View topMargin;

  protected YtViewRouteDetailDiaInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView impactRange, ImageView statusIcon, TextView statusMessage, View topMargin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.impactRange = impactRange;
    this.statusIcon = statusIcon;
    this.statusMessage = statusMessage;
    this.topMargin = topMargin;
  }

  @NonNull
  public static YtViewRouteDetailDiaInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailDiaInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailDiaInfoItemBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_dia_info_item, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailDiaInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailDiaInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailDiaInfoItemBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_dia_info_item, null, false, component);
  }

  public static YtViewRouteDetailDiaInfoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailDiaInfoItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailDiaInfoItemBinding)bind(component, view, R.layout.yt_view_route_detail_dia_info_item);
  }
}
