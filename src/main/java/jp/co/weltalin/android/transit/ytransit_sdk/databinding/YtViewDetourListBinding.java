/*
 * Gives typed access to the views of the yt_view_detour_list layout and to one Handlers variable,
 * on top of the androidx ViewDataBinding base class. Callers get an instance from an inflate
 * overload or from bind on a view that is already inflated. Every overload ends in ViewDataBinding
 * with the same layout resource id, and the non-deprecated ones pass DataBindingUtil's default
 * component. The view fields are filled once, by the constructor, so a subclass must resolve the
 * views before calling it. The Handlers value lives in mHandlers, written by the subclass's
 * setHandlers and read back by getHandlers.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.DiaInfoListView;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView;

public abstract class YtViewDetourListBinding extends ViewDataBinding {

  public final LinearLayout ytAvoidRoute;

  public final LinearLayout ytAvoidRouteItems;

  public final LinearLayout ytBeingAvoidNewRoute;

  public final LinearLayout ytBeingAvoidNewRouteItems;

  public final LinearLayout ytBeingAvoidRoute;

  public final LinearLayout ytBeingAvoidRouteItems;

  public final LinearLayout ytDetourList;

  public final DiaInfoListView ytDiaInfoList;

  public final LinearLayout ytErrorArea;

  public final ImageView ytErrorIcon;

  public final View ytMarginMiddle;

  public final View ytMarginTop;

  public final ProgressBar ytProgressCircular;

  public final TextView ytReloadButton;

  public final TextView ytSearchButton;

  public final TextView ytSearchButtonBottom;

  public final LinearLayout ytSearchButtonBottomArea;

  public final View ytSeparator;

  /**
   * Null until setHandlers runs, so getHandlers returns null before then; protected so the
   * concrete subclass can write it.
   */
  protected YTDetourListView.Handlers mHandlers;

  /**
   * The views arrive already resolved and cast; each one is stored in a final field here and can't
   * be replaced later. _localFieldCount goes straight to the base class.
   */
  protected YtViewDetourListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ytAvoidRoute, LinearLayout ytAvoidRouteItems, LinearLayout ytBeingAvoidNewRoute,
      LinearLayout ytBeingAvoidNewRouteItems, LinearLayout ytBeingAvoidRoute,
      LinearLayout ytBeingAvoidRouteItems, LinearLayout ytDetourList,
      DiaInfoListView ytDiaInfoList, LinearLayout ytErrorArea, ImageView ytErrorIcon,
      View ytMarginMiddle, View ytMarginTop, ProgressBar ytProgressCircular, TextView ytReloadButton,
      TextView ytSearchButton, TextView ytSearchButtonBottom, LinearLayout ytSearchButtonBottomArea,
      View ytSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytAvoidRoute = ytAvoidRoute;
    this.ytAvoidRouteItems = ytAvoidRouteItems;
    this.ytBeingAvoidNewRoute = ytBeingAvoidNewRoute;
    this.ytBeingAvoidNewRouteItems = ytBeingAvoidNewRouteItems;
    this.ytBeingAvoidRoute = ytBeingAvoidRoute;
    this.ytBeingAvoidRouteItems = ytBeingAvoidRouteItems;
    this.ytDetourList = ytDetourList;
    this.ytDiaInfoList = ytDiaInfoList;
    this.ytErrorArea = ytErrorArea;
    this.ytErrorIcon = ytErrorIcon;
    this.ytMarginMiddle = ytMarginMiddle;
    this.ytMarginTop = ytMarginTop;
    this.ytProgressCircular = ytProgressCircular;
    this.ytReloadButton = ytReloadButton;
    this.ytSearchButton = ytSearchButton;
    this.ytSearchButtonBottom = ytSearchButtonBottom;
    this.ytSearchButtonBottomArea = ytSearchButtonBottomArea;
    this.ytSeparator = ytSeparator;
  }

  /**
   * Implementations store the value in mHandlers and schedule a rebind, so the view wiring follows
   * the new value.
   */
  public abstract void setHandlers(YTDetourListView.Handlers handlers);

  public YTDetourListView.Handlers getHandlers() {
    return mHandlers;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters, as in LayoutInflater.
   */
  public static YtViewDetourListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDetourListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The layout id is fixed, so this class can only wrap yt_view_detour_list.
    return ViewDataBinding.<YtViewDetourListBinding>inflateInternal(inflater, R.layout.yt_view_detour_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, passing a null root and attachToRoot false.
   */
  public static YtViewDetourListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDetourListBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<YtViewDetourListBinding>inflateInternal(inflater, R.layout.yt_view_detour_list, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout instead of inflating a new one.
   */
  public static YtViewDetourListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDetourListBinding bind(View view, Object component) {
    // The cast assumes the base call returns a binding for this layout id.
    return (YtViewDetourListBinding)bind(component, view, R.layout.yt_view_detour_list);
  }
}
