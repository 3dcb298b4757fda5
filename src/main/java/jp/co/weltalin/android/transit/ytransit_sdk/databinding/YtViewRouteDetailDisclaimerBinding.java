/*
 * Gives typed access to the views of the yt_view_route_detail_disclaimer layout and holds its one
 * bindable value, a YTRouteDetailDisclaimerView.Handlers. Callers get an instance from inflate,
 * which builds the layout, or from bind, which wraps a view already built from it. Each overload
 * ends in the library's inflateInternal or bind with R.layout.yt_view_route_detail_disclaimer and
 * a binding component, using DataBindingUtil.getDefaultComponent() when none is passed.
 * setHandlers is left to the subclass, which decides how the handler reaches the views, and
 * getHandlers reads back the shared mHandlers field.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailDisclaimerView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.ridingPosition.RouteDetailRidingPositionTrainView;

public abstract class YtViewRouteDetailDisclaimerBinding extends ViewDataBinding {
  /**
   * The view fields below are final and set only by the constructor, so for the life of this
   * object they point into one inflated layout.
   */
  @NonNull
  public final AppCompatTextView ytAirfareText;

  @NonNull
  public final AppCompatTextView ytAirfareTitle;

  @NonNull
  public final View ytCo2Divider;

  @NonNull
  public final AppCompatTextView ytCo2Help;

  @NonNull
  public final AppCompatTextView ytCo2Text;

  @NonNull
  public final AppCompatTextView ytCo2Title;

  @NonNull
  public final View ytCongestionDivider;

  @NonNull
  public final AppCompatTextView ytCongestionLv0;

  @NonNull
  public final AppCompatTextView ytCongestionLv1;

  @NonNull
  public final AppCompatTextView ytCongestionLv2;

  @NonNull
  public final AppCompatTextView ytCongestionLv3;

  @NonNull
  public final AppCompatTextView ytCongestionText;

  @NonNull
  public final AppCompatTextView ytCongestionTitle;

  @NonNull
  public final View ytRidingPosDivider;

  @NonNull
  public final AppCompatTextView ytRidingPosText;

  @NonNull
  public final AppCompatTextView ytRidingPosTitle;

  @NonNull
  public final RouteDetailRidingPositionTrainView ytRidingPosTrainView;

  @Bindable
  protected YTRouteDetailDisclaimerView.Handlers mHandlers;

  /**
   * Stores each view unchanged, in the same order as the fields. _localFieldCount goes to the base
   * class; the subclass passes 0 because it watches no observable fields.
   */
  protected YtViewRouteDetailDisclaimerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView ytAirfareText, AppCompatTextView ytAirfareTitle,
      View ytCo2Divider, AppCompatTextView ytCo2Help, AppCompatTextView ytCo2Text,
      AppCompatTextView ytCo2Title, View ytCongestionDivider, AppCompatTextView ytCongestionLv0,
      AppCompatTextView ytCongestionLv1, AppCompatTextView ytCongestionLv2,
      AppCompatTextView ytCongestionLv3, AppCompatTextView ytCongestionText,
      AppCompatTextView ytCongestionTitle, View ytRidingPosDivider, AppCompatTextView ytRidingPosText,
      AppCompatTextView ytRidingPosTitle,
      RouteDetailRidingPositionTrainView ytRidingPosTrainView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytAirfareText = ytAirfareText;
    this.ytAirfareTitle = ytAirfareTitle;
    this.ytCo2Divider = ytCo2Divider;
    this.ytCo2Help = ytCo2Help;
    this.ytCo2Text = ytCo2Text;
    this.ytCo2Title = ytCo2Title;
    this.ytCongestionDivider = ytCongestionDivider;
    this.ytCongestionLv0 = ytCongestionLv0;
    this.ytCongestionLv1 = ytCongestionLv1;
    this.ytCongestionLv2 = ytCongestionLv2;
    this.ytCongestionLv3 = ytCongestionLv3;
    this.ytCongestionText = ytCongestionText;
    this.ytCongestionTitle = ytCongestionTitle;
    this.ytRidingPosDivider = ytRidingPosDivider;
    this.ytRidingPosText = ytRidingPosText;
    this.ytRidingPosTitle = ytRidingPosTitle;
    this.ytRidingPosTrainView = ytRidingPosTrainView;
  }

  /**
   * An implementation must store the handler and schedule a rebind; in the subclass, null removes
   * the ytCo2Help click action on the next pass.
   */
  public abstract void setHandlers(@Nullable YTRouteDetailDisclaimerView.Handlers handlers);

  @Nullable
  public YTRouteDetailDisclaimerView.Handlers getHandlers() {
    return mHandlers;
  }

  /**
   * Adds the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static YtViewRouteDetailDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the disclaimer layout id, from which the library creates
    // the matching concrete binding.
    return ViewDataBinding.<YtViewRouteDetailDisclaimerBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_disclaimer, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailDisclaimerBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_disclaimer, null, false, component);
  }

  /**
   * For a view that was inflated from yt_view_route_detail_disclaimer elsewhere; it adds only the
   * default component.
   */
  public static YtViewRouteDetailDisclaimerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailDisclaimerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding tied to this layout id.
    return (YtViewRouteDetailDisclaimerBinding)bind(component, view, R.layout.yt_view_route_detail_disclaimer);
  }
}
