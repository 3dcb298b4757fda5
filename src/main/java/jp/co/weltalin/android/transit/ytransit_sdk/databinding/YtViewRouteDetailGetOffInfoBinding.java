/*
 * Gives typed access to the views of the yt_view_route_detail_get_off_info layout: rail line, bus
 * stop, arrival track, door and guideline views. It also holds one bindable
 * RouteDetailGetOffInfoView.Handlers. inflate builds the layout and bind wraps an existing root;
 * each overload ends in the library's inflateInternal or bind with
 * R.layout.yt_view_route_detail_get_off_info, using DataBindingUtil.getDefaultComponent() when no
 * component is passed. setHandlers is left to the subclass, and getHandlers reads the shared
 * mHandlers field.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailGetOffInfoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailLineView;

public abstract class YtViewRouteDetailGetOffInfoBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only by the constructor, so it stays tied to one inflated
   * layout.
   */
  @NonNull
  public final FlexboxLayout arrivalTrackDoor;

  @NonNull
  public final TextView arrivalTrackNum;

  @NonNull
  public final TextView arrivalTrackText;

  @NonNull
  public final ImageView busStopArrow;

  @NonNull
  public final View busStopBackground;

  @NonNull
  public final Space busStopBottomSpace;

  /**
   * As a ConstraintLayout Group, it can switch the visibility of the views it references all at
   * once.
   */
  @NonNull
  public final Group busStopGroup;

  @NonNull
  public final ImageView busStopIcon;

  @NonNull
  public final TextView busStopText;

  @NonNull
  public final Space busStopTopSpace;

  @NonNull
  public final TextView door;

  /**
   * Guidelines are invisible anchors that other views in the ConstraintLayout are positioned
   * against.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineSubStart;

  @NonNull
  public final TextView midpoint;

  @NonNull
  public final RouteDetailRailLineView railLine;

  @Bindable
  protected RouteDetailGetOffInfoView.Handlers mHandlers;

  /**
   * Stores each view unchanged, in field order; the subclass passes 0 for _localFieldCount because
   * it watches no observable fields.
   */
  protected YtViewRouteDetailGetOffInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FlexboxLayout arrivalTrackDoor, TextView arrivalTrackNum,
      TextView arrivalTrackText, ImageView busStopArrow, View busStopBackground, Space busStopBottomSpace,
      Group busStopGroup, ImageView busStopIcon, TextView busStopText, Space busStopTopSpace,
      TextView door, Guideline guidelineEnd, Guideline guidelineStart, Guideline guidelineSubStart,
      TextView midpoint, RouteDetailRailLineView railLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrivalTrackDoor = arrivalTrackDoor;
    this.arrivalTrackNum = arrivalTrackNum;
    this.arrivalTrackText = arrivalTrackText;
    this.busStopArrow = busStopArrow;
    this.busStopBackground = busStopBackground;
    this.busStopBottomSpace = busStopBottomSpace;
    this.busStopGroup = busStopGroup;
    this.busStopIcon = busStopIcon;
    this.busStopText = busStopText;
    this.busStopTopSpace = busStopTopSpace;
    this.door = door;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineSubStart = guidelineSubStart;
    this.midpoint = midpoint;
    this.railLine = railLine;
  }

  /**
   * An implementation must store the handler and schedule a rebind; in the subclass, null removes
   * the bus stop click action on the next pass.
   */
  public abstract void setHandlers(@Nullable RouteDetailGetOffInfoView.Handlers handlers);

  @Nullable
  public RouteDetailGetOffInfoView.Handlers getHandlers() {
    return mHandlers;
  }

  /**
   * Adds the default component; with attachToRoot false, the caller must add getRoot() to a parent
   * itself.
   */
  @NonNull
  public static YtViewRouteDetailGetOffInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailGetOffInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailGetOffInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths end here with the get-off-info layout id, from which the library creates
    // the matching concrete binding.
    return ViewDataBinding.<YtViewRouteDetailGetOffInfoBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_get_off_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailGetOffInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailGetOffInfoBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_get_off_info, null, false, component);
  }

  /**
   * For a root view already inflated from yt_view_route_detail_get_off_info; it adds only the
   * default component.
   */
  public static YtViewRouteDetailGetOffInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailGetOffInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding tied to this layout id.
    return (YtViewRouteDetailGetOffInfoBinding)bind(component, view, R.layout.yt_view_route_detail_get_off_info);
  }
}
