/*
 * Gives typed access to the views of the R.layout.yt_view_route_list_item layout, so callers reach
 * each child through a public final field instead of looking it up by id. A subclass resolves the
 * views and passes them to the protected constructor, which stores each one in the matching field.
 * The static inflate and bind methods either inflate the layout or attach to a view that is
 * already inflated. The short overloads only add DataBindingUtil's default component and then
 * delegate to the deprecated overloads that take an explicit component. No binding variables are
 * declared, so callers use the binding only to hold views.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.view.TextSizeAdjustLayout;
import jp.co.weltalin.android.transit.ytransit_sdk.view.congestion.MaxCongestionView;

public abstract class YtViewRouteListItemBinding extends ViewDataBinding {
  public final TextView changeNum;

  public final TextView changeNumLabel;

  public final TextView changeNumTitle;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view the group references.
   */
  public final Group diaInfoGroup;

  public final ImageView diaInfoIcon;

  public final TextView diaInfoText;

  public final View divider;

  public final ImageView ecoIcon;

  public final LinearLayout flightCardList;

  public final TextView goalTime;

  public final MaxCongestionView normalCongestion;

  public final TextView number;

  public final TextView rideTime;

  public final TextView rideTimeLabel;

  public final TextView rideTimeMidpoint;

  public final LinearLayout routeInfoLayout;

  public final ImageView sortCheap;

  public final ImageView sortEasy;

  public final ImageView sortFast;

  public final LinearLayout sortIconLayout;

  public final TextView startTime;

  public final FlexboxLayout summaryLayout;

  public final LinearLayout timeLayout;

  public final TextView totalPrice;

  public final TextView totalPriceLabel;

  public final TextView totalPriceMidpoint;

  public final TextView totalPriceTitle;

  public final TextView totalTimeHour;

  public final TextView totalTimeHourLabel;

  public final TextSizeAdjustLayout totalTimeLayout;

  public final TextView totalTimeLeftParenthesis;

  public final TextView totalTimeMinute;

  public final TextView totalTimeMinuteLabel;

  public final TextView totalTimeRightParenthesis;

  /**
   * The parameters line up with the fields by position, and most of them are TextView. Passing two
   * of them in the wrong order still compiles but wires the wrong view to a field, so a subclass
   * must follow this exact order.
   */
  protected YtViewRouteListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView changeNum, TextView changeNumLabel, TextView changeNumTitle, Group diaInfoGroup,
      ImageView diaInfoIcon, TextView diaInfoText, View divider, ImageView ecoIcon,
      LinearLayout flightCardList, TextView goalTime, MaxCongestionView normalCongestion,
      TextView number, TextView rideTime, TextView rideTimeLabel, TextView rideTimeMidpoint,
      LinearLayout routeInfoLayout, ImageView sortCheap, ImageView sortEasy, ImageView sortFast,
      LinearLayout sortIconLayout, TextView startTime, FlexboxLayout summaryLayout,
      LinearLayout timeLayout, TextView totalPrice, TextView totalPriceLabel,
      TextView totalPriceMidpoint, TextView totalPriceTitle, TextView totalTimeHour,
      TextView totalTimeHourLabel, TextSizeAdjustLayout totalTimeLayout,
      TextView totalTimeLeftParenthesis, TextView totalTimeMinute, TextView totalTimeMinuteLabel,
      TextView totalTimeRightParenthesis) {
    // ViewDataBinding uses _localFieldCount to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.changeNum = changeNum;
    this.changeNumLabel = changeNumLabel;
    this.changeNumTitle = changeNumTitle;
    this.diaInfoGroup = diaInfoGroup;
    this.diaInfoIcon = diaInfoIcon;
    this.diaInfoText = diaInfoText;
    this.divider = divider;
    this.ecoIcon = ecoIcon;
    this.flightCardList = flightCardList;
    this.goalTime = goalTime;
    this.normalCongestion = normalCongestion;
    this.number = number;
    this.rideTime = rideTime;
    this.rideTimeLabel = rideTimeLabel;
    this.rideTimeMidpoint = rideTimeMidpoint;
    this.routeInfoLayout = routeInfoLayout;
    this.sortCheap = sortCheap;
    this.sortEasy = sortEasy;
    this.sortFast = sortFast;
    this.sortIconLayout = sortIconLayout;
    this.startTime = startTime;
    this.summaryLayout = summaryLayout;
    this.timeLayout = timeLayout;
    this.totalPrice = totalPrice;
    this.totalPriceLabel = totalPriceLabel;
    this.totalPriceMidpoint = totalPriceMidpoint;
    this.totalPriceTitle = totalPriceTitle;
    this.totalTimeHour = totalTimeHour;
    this.totalTimeHourLabel = totalTimeHourLabel;
    this.totalTimeLayout = totalTimeLayout;
    this.totalTimeLeftParenthesis = totalTimeLeftParenthesis;
    this.totalTimeMinute = totalTimeMinute;
    this.totalTimeMinuteLabel = totalTimeMinuteLabel;
    this.totalTimeRightParenthesis = totalTimeRightParenthesis;
  }

  /**
   * The view is inflated with root as its parent for layout params and is added to root only when
   * attachToRoot is true.
   */
  public static YtViewRouteListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching. Layout params that the layout asks of a parent
   * are therefore not resolved until a caller adds the view somewhere.
   */
  public static YtViewRouteListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view passed in is expected to be the root of an inflated yt_view_route_list_item layout.
   */
  public static YtViewRouteListItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The layout id tells inflateInternal which layout to inflate and which binding class to
    // create for it.
    return ViewDataBinding.<YtViewRouteListItemBinding>inflateInternal(inflater, R.layout.yt_view_route_list_item, root, attachToRoot, component);
  }

  @Deprecated
  public static YtViewRouteListItemBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<YtViewRouteListItemBinding>inflateInternal(inflater, R.layout.yt_view_route_list_item, null, false, component);
  }

  @Deprecated
  public static YtViewRouteListItemBinding bind(View view, Object component) {
    // The cast holds because the layout id passed here selects this binding type.
    return (YtViewRouteListItemBinding)bind(component, view, R.layout.yt_view_route_list_item);
  }
}
