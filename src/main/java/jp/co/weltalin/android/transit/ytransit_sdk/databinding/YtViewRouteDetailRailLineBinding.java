/*
 * Exposes the three views of the rail-line layout (airline, rail, ship) as public final fields and
 * provides static factories that inflate R.layout.yt_view_route_detail_rail_line or attach to an
 * existing view. The overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(), and the concrete subclass supplies the views through the
 * protected constructor.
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

public abstract class YtViewRouteDetailRailLineBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout airline;

  @NonNull
  public final View rail;

  @NonNull
  public final FrameLayout ship;

  /**
   * The subclass must pass the views in this order: airline, rail, ship.
   */
  protected YtViewRouteDetailRailLineBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout airline, View rail, FrameLayout ship) {
    super(_bindingComponent, _root, _localFieldCount);
    this.airline = airline;
    this.rail = rail;
    this.ship = ship;
  }

  @NonNull
  public static YtViewRouteDetailRailLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout params; the tree is added to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailRailLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRailLineBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_rail_line, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailRailLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailRailLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root itself.
    return ViewDataBinding.<YtViewRouteDetailRailLineBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_rail_line, null, false, component);
  }

  /**
   * Attaches to a view already inflated from this layout.
   */
  public static YtViewRouteDetailRailLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRailLineBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (YtViewRouteDetailRailLineBinding)bind(component, view, R.layout.yt_view_route_detail_rail_line);
  }
}
