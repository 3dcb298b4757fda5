/*
 * Exposes the views of the yt_view_route_detail_station layout as public final fields, so callers
 * reach each child directly instead of searching the view tree. Instances come only from the
 * static inflate and bind methods. These methods hand the layout id to ViewDataBinding, which
 * builds the concrete subclass, and that subclass's constructor fills these fields. The overloads
 * without a component use DataBindingUtil's default component, while the deprecated overloads take
 * one explicitly. The layout declares no variables, so the fields are the whole interface.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailGetOffInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailNodeView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailLineView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailWalkView;

public abstract class YtViewRouteDetailStationBinding extends ViewDataBinding {
  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final RouteDetailGetOffInfoView getOffInfo;

  @NonNull
  public final RouteDetailImakokoView imakokoIconRunning;

  @NonNull
  public final RouteDetailNodeView nodeEnd;

  @NonNull
  public final View nodeEndBackground;

  @NonNull
  public final RouteDetailNodeView nodeStart;

  @NonNull
  public final View nodeStartBackground;

  @NonNull
  public final RouteDetailPriceView price;

  @NonNull
  public final RouteDetailRailInfoView railInfo;

  @NonNull
  public final RouteDetailRailLineView railLine;

  @NonNull
  public final RouteDetailRailLineView railLineBottom;

  @NonNull
  public final Space railLineSpaceBottom;

  @NonNull
  public final Space railLineSpaceTop;

  @NonNull
  public final RecyclerView stopStationList;

  @NonNull
  public final RouteDetailWalkView walk;

  /**
   * Each view argument arrives already cast to its declared type by the subclass and is stored
   * unchanged; the fields are final, so they keep these references for the life of the binding.
   */
  protected YtViewRouteDetailStationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space bottomSpace, RouteDetailGetOffInfoView getOffInfo,
      RouteDetailImakokoView imakokoIconRunning, RouteDetailNodeView nodeEnd, View nodeEndBackground,
      RouteDetailNodeView nodeStart, View nodeStartBackground, RouteDetailPriceView price,
      RouteDetailRailInfoView railInfo, RouteDetailRailLineView railLine,
      RouteDetailRailLineView railLineBottom, Space railLineSpaceBottom, Space railLineSpaceTop,
      RecyclerView stopStationList, RouteDetailWalkView walk) {
    // The base constructor receives the component, the root and the count of observable local
    // fields before any view field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSpace = bottomSpace;
    this.getOffInfo = getOffInfo;
    this.imakokoIconRunning = imakokoIconRunning;
    this.nodeEnd = nodeEnd;
    this.nodeEndBackground = nodeEndBackground;
    this.nodeStart = nodeStart;
    this.nodeStartBackground = nodeStartBackground;
    this.price = price;
    this.railInfo = railInfo;
    this.railLine = railLine;
    this.railLineBottom = railLineBottom;
    this.railLineSpaceBottom = railLineSpaceBottom;
    this.railLineSpaceTop = railLineSpaceTop;
    this.stopStationList = stopStationList;
    this.walk = walk;
  }

  /**
   * Inflates the layout with root as parent; when attachToRoot is false, root only supplies layout
   * parameters and the returned binding's root is not added to it.
   */
  @NonNull
  public static YtViewRouteDetailStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no parent layout parameters
   * until a caller adds it somewhere.
   */
  @NonNull
  public static YtViewRouteDetailStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the next method, where inflateInternal inflates this
   * layout id and returns the binding built for it, with component passed through unchanged.
   */
  @NonNull
  @Deprecated
  public static YtViewRouteDetailStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStationBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_station, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStationBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_station, null, false, component);
  }

  /**
   * Binds an already inflated view, which must be the root of yt_view_route_detail_station,
   * because the lookup is keyed on that layout id.
   */
  public static YtViewRouteDetailStationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailStationBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to the inherited three-argument bind, which returns a ViewDataBinding that is cast
    // here to this type.
    return (YtViewRouteDetailStationBinding)bind(component, view, R.layout.yt_view_route_detail_station);
  }
}
