/*
 * Gives typed access to the walk-same-station layout: four text views for gate in, gate out, wait
 * minutes and walk minutes, plus a Handlers variable. The protected constructor stores each view
 * it is given. The static factories inflate R.layout.yt_view_walk_same_station or attach to an
 * existing view, with the short overloads supplying DataBindingUtil's default component. The
 * subclass implements setHandlers, and getHandlers reads back the stored value.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView;

public abstract class YtViewWalkSameStationBinding extends ViewDataBinding {
  public final AppCompatTextView gateIn;

  public final AppCompatTextView gateOut;

  public final AppCompatTextView waitMinute;

  public final AppCompatTextView walkMinute;

  /**
   * Stays null until the subclass's setHandlers stores a value.
   */
  protected WalkSameStationView.Handlers mHandlers;

  /**
   * The parameters are matched to fields by position, and all four are AppCompatTextView. A
   * subclass must keep the order gateIn, gateOut, waitMinute, walkMinute, or text lands in the
   * wrong view.
   */
  protected YtViewWalkSameStationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView gateIn, AppCompatTextView gateOut, AppCompatTextView waitMinute,
      AppCompatTextView walkMinute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gateIn = gateIn;
    this.gateOut = gateOut;
    this.waitMinute = waitMinute;
    this.walkMinute = walkMinute;
  }

  public static YtViewWalkSameStationBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and receives the view only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static YtViewWalkSameStationBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static YtViewWalkSameStationBinding bind(View view) {
    // The view is expected to be the root of an inflated yt_view_walk_same_station layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewWalkSameStationBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The layout id selects both the layout to inflate and the binding type to create.
    return ViewDataBinding.<YtViewWalkSameStationBinding>inflateInternal(inflater, R.layout.yt_view_walk_same_station, root, attachToRoot, component);
  }

  @Deprecated
  public static YtViewWalkSameStationBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<YtViewWalkSameStationBinding>inflateInternal(inflater, R.layout.yt_view_walk_same_station, null, false, component);
  }

  @Deprecated
  public static YtViewWalkSameStationBinding bind(View view,
      Object component) {
    // The cast holds because the layout id selects this binding type.
    return (YtViewWalkSameStationBinding)bind(component, view, R.layout.yt_view_walk_same_station);
  }

  /**
   * The subclass stores the value and schedules a rebind, so a change takes effect on the next
   * binding pass.
   */
  public abstract void setHandlers(WalkSameStationView.Handlers handlers);

  /**
   * Returns the last value stored, or null before any call to setHandlers.
   */
  public WalkSameStationView.Handlers getHandlers() {
    return mHandlers;
  }
}
