/*
 * Declares the typed holder for the stop-station row layout that has no transfer, with each view
 * of that layout exposed as a final field. It also holds three bound variables that drive the time
 * views: a delay-time object, an expanded flag and a scheduled time string. Instances come only
 * from the static inflate or bind methods, which pass this layout resource to ViewDataBinding.
 * ViewDataBinding returns the concrete subclass, which implements the abstract setters and writes
 * the protected fields that the getters read.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailBorderView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView;

public abstract class YtViewRouteDetailStopStationNoTransferBinding extends ViewDataBinding {
  @NonNull
  public final RouteDetailBorderView borderBottom;

  @NonNull
  public final RouteDetailBorderView borderTop;

  @NonNull
  public final View dotClosed;

  @NonNull
  public final View dotExpanded;

  @NonNull
  public final ConstraintLayout frame;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView iconCongestion;

  @NonNull
  public final RouteDetailImakokoView imakokoIconRunning;

  @NonNull
  public final RouteDetailImakokoView imakokoIconStop;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameNoTransfer;

  @NonNull
  public final RouteDetailPriceView price;

  @NonNull
  public final RouteDetailPriceView priceTuuka;

  @NonNull
  public final RouteDetailRailInfoView railInfo;

  @NonNull
  public final View railLineBottom1;

  @NonNull
  public final View railLineBottom2;

  @NonNull
  public final View railLineTop;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View space;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeStrikeThrough;

  @NonNull
  public final FrameLayout tuukaTop;

  @NonNull
  public final RouteDetailPriceView tuukaTopPrice;

  @NonNull
  public final View tuukaTopRailLine;

  /**
   * Current delay-time variable. Only the subclass setter writes it, so it stays null until
   * setDelayTime runs, and getDelayTime returns it unchanged.
   */
  protected YTRouteStation.DelayTime mDelayTime;

  /**
   * Boxed flag kept exactly as given, so it may be null; the subclass unboxes null as false when
   * it binds.
   */
  protected Boolean mIsExpandedAndNoriire;

  /**
   * Scheduled time text; the subclass shows it either as the main time or in the struck-through
   * time view.
   */
  protected String mScheduledTimeStr;

  /**
   * Stores each view that the subclass maps from the layout. _localFieldCount is the number of
   * observable slots the subclass watches, and it is passed straight to ViewDataBinding.
   */
  protected YtViewRouteDetailStopStationNoTransferBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RouteDetailBorderView borderBottom, RouteDetailBorderView borderTop,
      View dotClosed, View dotExpanded, ConstraintLayout frame, FrameLayout frameLayout,
      Guideline guideline, ImageView iconCongestion, RouteDetailImakokoView imakokoIconRunning,
      RouteDetailImakokoView imakokoIconStop, TextView name, TextView nameNoTransfer,
      RouteDetailPriceView price, RouteDetailPriceView priceTuuka, RouteDetailRailInfoView railInfo,
      View railLineBottom1, View railLineBottom2, View railLineTop, ConstraintLayout root,
      View space, TextView time, TextView timeStrikeThrough, FrameLayout tuukaTop,
      RouteDetailPriceView tuukaTopPrice, View tuukaTopRailLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.borderBottom = borderBottom;
    this.borderTop = borderTop;
    this.dotClosed = dotClosed;
    this.dotExpanded = dotExpanded;
    this.frame = frame;
    this.frameLayout = frameLayout;
    this.guideline = guideline;
    this.iconCongestion = iconCongestion;
    this.imakokoIconRunning = imakokoIconRunning;
    this.imakokoIconStop = imakokoIconStop;
    this.name = name;
    this.nameNoTransfer = nameNoTransfer;
    this.price = price;
    this.priceTuuka = priceTuuka;
    this.railInfo = railInfo;
    this.railLineBottom1 = railLineBottom1;
    this.railLineBottom2 = railLineBottom2;
    this.railLineTop = railLineTop;
    this.root = root;
    this.space = space;
    this.time = time;
    this.timeStrikeThrough = timeStrikeThrough;
    this.tuukaTop = tuukaTop;
    this.tuukaTopPrice = tuukaTopPrice;
    this.tuukaTopRailLine = tuukaTopRailLine;
  }

  /**
   * The subclass implementation records the value, marks it changed and schedules a rebind of the
   * time views. The getters below only read the stored field.
   */
  public abstract void setDelayTime(@Nullable YTRouteStation.DelayTime delayTime);

  @Nullable
  public YTRouteStation.DelayTime getDelayTime() {
    return mDelayTime;
  }

  public abstract void setIsExpandedAndNoriire(@Nullable Boolean isExpandedAndNoriire);

  @Nullable
  public Boolean getIsExpandedAndNoriire() {
    return mIsExpandedAndNoriire;
  }

  public abstract void setScheduledTimeStr(@Nullable String scheduledTimeStr);

  @Nullable
  public String getScheduledTimeStr() {
    return mScheduledTimeStr;
  }

  /**
   * Inflates with the default binding component. When attachToRoot is true the new views are added
   * to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static YtViewRouteDetailStopStationNoTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root view is detached and gets no parent layout
   * parameters.
   */
  @NonNull
  public static YtViewRouteDetailStopStationNoTransferBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both overloads that take a component hand this fixed layout resource to inflateInternal, which
   * inflates it and builds the matching binding.
   */
  @Deprecated
  @NonNull
  public static YtViewRouteDetailStopStationNoTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStopStationNoTransferBinding>inflateInternal(inflater, jp.co.weltalin.android.transit.ytransit_sdk.R.layout.yt_view_route_detail_stop_station_no_transfer, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailStopStationNoTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailStopStationNoTransferBinding>inflateInternal(inflater, jp.co.weltalin.android.transit.ytransit_sdk.R.layout.yt_view_route_detail_stop_station_no_transfer, null, false, component);
  }

  /**
   * Builds the binding for a view already inflated from this layout, using the default component,
   * and casts the result to this type.
   */
  public static YtViewRouteDetailStopStationNoTransferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailStopStationNoTransferBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (YtViewRouteDetailStopStationNoTransferBinding)bind(component, view, jp.co.weltalin.android.transit.ytransit_sdk.R.layout.yt_view_route_detail_stop_station_no_transfer);
  }
}
