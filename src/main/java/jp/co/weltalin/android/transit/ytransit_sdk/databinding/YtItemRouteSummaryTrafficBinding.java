/*
 * Declares the typed view fields for the yt_item_route_summary_traffic data binding layout and the
 * static factories that create it; the concrete subclass supplies the views through the protected
 * constructor. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id,
 * and both bind overloads end in ViewDataBinding.bind, so the returned object is whatever binding
 * class the data binding library maps to that layout, cast to this type. The overloads without a
 * component argument use DataBindingUtil.getDefaultComponent.
 */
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

public abstract class YtItemRouteSummaryTrafficBinding extends ViewDataBinding {
  @NonNull
  public final TextView airlineName;

  @NonNull
  public final ImageView firstTrain;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView walkTimeHour;

  @NonNull
  public final TextView walkTimeHourLabel;

  @NonNull
  public final TextView walkTimeMinute;

  @NonNull
  public final TextView walkTimeMinuteLabel;

  /**
   * The subclass passes the views in a fixed order matching these parameters; _localFieldCount
   * tells the base class how many observable fields it tracks.
   */
  protected YtItemRouteSummaryTrafficBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView airlineName, ImageView firstTrain, ImageView icon, TextView walkTimeHour,
      TextView walkTimeHourLabel, TextView walkTimeMinute, TextView walkTimeMinuteLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.airlineName = airlineName;
    this.firstTrain = firstTrain;
    this.icon = icon;
    this.walkTimeHour = walkTimeHour;
    this.walkTimeHourLabel = walkTimeHourLabel;
    this.walkTimeMinute = walkTimeMinute;
    this.walkTimeMinuteLabel = walkTimeMinuteLabel;
  }

  @NonNull
  public static YtItemRouteSummaryTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtItemRouteSummaryTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (YtItemRouteSummaryTrafficBinding) ViewDataBinding.inflateInternal(inflater, R.layout.yt_item_route_summary_traffic, null, false, component);
  }

  @NonNull
  public static YtItemRouteSummaryTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params; when attachToRoot is true the inflated view is also added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtItemRouteSummaryTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (YtItemRouteSummaryTrafficBinding) ViewDataBinding.inflateInternal(inflater, R.layout.yt_item_route_summary_traffic, root, attachToRoot, component);
  }

  @NonNull
  public static YtItemRouteSummaryTrafficBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtItemRouteSummaryTrafficBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout; the layout id selects which binding class is
    // built.
    return (YtItemRouteSummaryTrafficBinding)ViewDataBinding.bind(component, view, R.layout.yt_item_route_summary_traffic);
  }
}
