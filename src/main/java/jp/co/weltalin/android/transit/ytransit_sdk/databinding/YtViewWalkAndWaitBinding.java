/*
 * Gives typed access to the walk-and-wait layout: two minute text views plus a Handlers variable
 * that the layout binds to. The factories inflate R.layout.yt_view_walk_and_wait or attach to an
 * inflated view, with the short overloads filling in the default component. setHandlers is
 * abstract, so the subclass decides how a new value is stored and rebound. getHandlers returns the
 * protected field the subclass writes.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToWaitView;

public abstract class YtViewWalkAndWaitBinding extends ViewDataBinding {
  public final AppCompatTextView waitMinute;

  public final AppCompatTextView walkMinute;

  /**
   * Stays null until setHandlers is called. The subclass writes it, and its bindings read it.
   */
  protected WalkToWaitView.Handlers mHandlers;

  /**
   * waitMinute comes before walkMinute here, so a subclass must pass the views in that order.
   */
  protected YtViewWalkAndWaitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView waitMinute, AppCompatTextView walkMinute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waitMinute = waitMinute;
    this.walkMinute = walkMinute;
  }

  public static YtViewWalkAndWaitBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default component. root supplies layout params and receives the view only if
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static YtViewWalkAndWaitBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static YtViewWalkAndWaitBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewWalkAndWaitBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<YtViewWalkAndWaitBinding>inflateInternal(inflater, R.layout.yt_view_walk_and_wait, root, attachToRoot, component);
  }

  @Deprecated
  public static YtViewWalkAndWaitBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and without attaching it.
    return ViewDataBinding.<YtViewWalkAndWaitBinding>inflateInternal(inflater, R.layout.yt_view_walk_and_wait, null, false, component);
  }

  @Deprecated
  public static YtViewWalkAndWaitBinding bind(View view, Object component) {
    return (YtViewWalkAndWaitBinding)bind(component, view, R.layout.yt_view_walk_and_wait);
  }

  /**
   * The subclass stores the value and schedules a rebind, so a new value reaches the views on the
   * next binding pass.
   */
  public abstract void setHandlers(WalkToWaitView.Handlers handlers);

  /**
   * Returns the last value set, or null if setHandlers has not been called.
   */
  public WalkToWaitView.Handlers getHandlers() {
    return mHandlers;
  }
}
