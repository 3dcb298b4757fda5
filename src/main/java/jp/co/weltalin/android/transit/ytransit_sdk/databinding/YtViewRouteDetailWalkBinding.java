/*
 * Gives typed access to the three views of the yt_view_route_detail_walk layout and static ways to
 * obtain a binding for it. The inflate overloads without a component pass DataBindingUtil's
 * default component to the deprecated forms, which inflate the layout through
 * ViewDataBinding.inflateInternal. bind does the same for a view tree that already exists. A
 * concrete subclass supplies every view to the constructor, so the final fields never change
 * afterwards.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView;

@SuppressWarnings("unchecked")
public abstract class YtViewRouteDetailWalkBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final RouteDetailPriceView price;

  @NonNull
  public final FrameLayout walkFrame;

  protected YtViewRouteDetailWalkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frame, RouteDetailPriceView price, FrameLayout walkFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.price = price;
    this.walkFrame = walkFrame;
  }

  @NonNull
  public static YtViewRouteDetailWalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailWalkBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the two-argument form below, which inflates with no parent, so the caller must
    // attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailWalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailWalkBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_walk, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailWalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailWalkBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_walk, null, false, component);
  }

  public static YtViewRouteDetailWalkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailWalkBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding is built for this view tree; the cast narrows the shared
    // method's general return type.
    return (YtViewRouteDetailWalkBinding)bind(component, view, R.layout.yt_view_route_detail_walk);
  }
}
