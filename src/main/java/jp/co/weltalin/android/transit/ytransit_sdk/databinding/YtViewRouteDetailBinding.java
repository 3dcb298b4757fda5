package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailHeaderView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetourLineView;

/**
 * Binding for yt_view_route_detail (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat ytContent;

  @NonNull
  public final AppCompatTextView ytDetailDetourButton;

  @NonNull
  public final YTRouteDetourLineView ytDetourLineView;

  @NonNull
  public final RouteDetailHeaderView ytHeader;

  @Bindable
  protected YTRouteDetailView.Handlers mHandlers;

  protected YtViewRouteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayoutCompat ytContent, AppCompatTextView ytDetailDetourButton, YTRouteDetourLineView ytDetourLineView, RouteDetailHeaderView ytHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytContent = ytContent;
    this.ytDetailDetourButton = ytDetailDetourButton;
    this.ytDetourLineView = ytDetourLineView;
    this.ytHeader = ytHeader;
  }

  public abstract void setHandlers(@Nullable YTRouteDetailView.Handlers handlers);

  @Nullable
  public YTRouteDetailView.Handlers getHandlers() {
    return mHandlers;
  }

  @NonNull
  public static YtViewRouteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailBinding>inflateInternal(inflater, R.layout.yt_view_route_detail, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailBinding>inflateInternal(inflater, R.layout.yt_view_route_detail, null, false, component);
  }

  public static YtViewRouteDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailBinding)bind(component, view, R.layout.yt_view_route_detail);
  }
}
