/*
 * Binds the views of layout yt_view_route_detail_rail_info. It holds final references to twenty
 * views, some of them custom route-detail views, plus one bindable Handlers variable. The static
 * factories inflate the layout or bind to an already inflated view through ViewDataBinding, and
 * the overloads without a component forward DataBindingUtil's default component. A concrete
 * subclass fills the fields and implements setHandlers; getHandlers only reads back mHandlers.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPurchaseTicketView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoTopView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeModuleView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailReserveFlightView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.diainfo.RouteDetailDiaInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.ridingPosition.RouteDetailRidingPositionView;

public abstract class YtViewRouteDetailRailInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView busGetOnOffDoor;

  @NonNull
  public final AppCompatTextView busPaymentInfo;

  @NonNull
  public final AppCompatTextView busPreDeclareDestination;

  @NonNull
  public final ImageView busStopArrow;

  @NonNull
  public final View busStopBackground;

  @NonNull
  public final Space busStopBottomSpace;

  @NonNull
  public final Group busStopGroup;

  @NonNull
  public final ImageView busStopIcon;

  @NonNull
  public final TextView busStopText;

  @NonNull
  public final Space busStopTopSpace;

  @NonNull
  public final RouteDetailRealtimeModuleView detailRealtimeModule;

  @NonNull
  public final RouteDetailDiaInfoView diaInfo;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineSubEnd;

  @NonNull
  public final Guideline guidelineSubStart;

  @NonNull
  public final RouteDetailPurchaseTicketView purchaseTicket;

  @NonNull
  public final RouteDetailRailInfoTopView railInfoTop;

  @NonNull
  public final RouteDetailReserveFlightView reserveFlight;

  @NonNull
  public final RouteDetailRidingPositionView ridingPosition;

  @Bindable
  protected RouteDetailRailInfoView.Handlers mHandlers;

  /**
   * Only a subclass calls this, passing views it has already found by id, twenty in parameter
   * order; _localFieldCount tells the parent how many observable fields the subclass tracks. Each
   * view field is final and is set once here.
   */
  protected YtViewRouteDetailRailInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView busGetOnOffDoor, AppCompatTextView busPaymentInfo,
      AppCompatTextView busPreDeclareDestination, ImageView busStopArrow, View busStopBackground,
      Space busStopBottomSpace, Group busStopGroup, ImageView busStopIcon, TextView busStopText,
      Space busStopTopSpace, RouteDetailRealtimeModuleView detailRealtimeModule,
      RouteDetailDiaInfoView diaInfo, Guideline guidelineEnd, Guideline guidelineStart,
      Guideline guidelineSubEnd, Guideline guidelineSubStart,
      RouteDetailPurchaseTicketView purchaseTicket, RouteDetailRailInfoTopView railInfoTop,
      RouteDetailReserveFlightView reserveFlight, RouteDetailRidingPositionView ridingPosition) {
    super(_bindingComponent, _root, _localFieldCount);
    this.busGetOnOffDoor = busGetOnOffDoor;
    this.busPaymentInfo = busPaymentInfo;
    this.busPreDeclareDestination = busPreDeclareDestination;
    this.busStopArrow = busStopArrow;
    this.busStopBackground = busStopBackground;
    this.busStopBottomSpace = busStopBottomSpace;
    this.busStopGroup = busStopGroup;
    this.busStopIcon = busStopIcon;
    this.busStopText = busStopText;
    this.busStopTopSpace = busStopTopSpace;
    this.detailRealtimeModule = detailRealtimeModule;
    this.diaInfo = diaInfo;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineSubEnd = guidelineSubEnd;
    this.guidelineSubStart = guidelineSubStart;
    this.purchaseTicket = purchaseTicket;
    this.railInfoTop = railInfoTop;
    this.reserveFlight = reserveFlight;
    this.ridingPosition = ridingPosition;
  }

  /**
   * Abstract, so the concrete subclass decides how the handlers value is stored and applied to the
   * layout.
   */
  public abstract void setHandlers(@Nullable RouteDetailRailInfoView.Handlers handlers);

  @Nullable
  public RouteDetailRailInfoView.Handlers getHandlers() {
    // Returns null if setHandlers has not supplied a value.
    return mHandlers;
  }

  @NonNull
  public static YtViewRouteDetailRailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default binding component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailRailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and attachToRoot false, so the caller must add getRoot() to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the rail-info layout and returns the binding for its root view;
    // with attachToRoot true the root is also added to the given parent.
    return ViewDataBinding.<YtViewRouteDetailRailInfoBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_rail_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so no parent layout params are applied and the inflated root stays
    // detached.
    return ViewDataBinding.<YtViewRouteDetailRailInfoBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_rail_info, null, false, component);
  }

  public static YtViewRouteDetailRailInfoBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; it forwards the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRailInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding looks up the binding for the rail-info layout id, and the result is cast to
    // this abstract type.
    return (YtViewRouteDetailRailInfoBinding)bind(component, view, R.layout.yt_view_route_detail_rail_info);
  }
}
