/*
 * Declares the binding type for the walk-to-spot layout. It exposes the walk-minute text view and
 * a handlers property whose setter subclasses must implement. Its inflate and bind entry points
 * resolve to yt_view_walk_to_spot, and the short overloads fill in DataBindingUtil's default
 * component before delegating to the deprecated ones.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView;

public abstract class YtViewWalkToSpotBinding extends ViewDataBinding {
  /**
   * Holds whatever the subclass's setHandlers last stored; getHandlers returns it, and it is null
   * until set.
   */
  protected WalkToSpotView.Handlers mHandlers;

  public final AppCompatTextView walkMinute;

  protected YtViewWalkToSpotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView walkMinute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.walkMinute = walkMinute;
  }

  /**
   * Implementations store the value in mHandlers and schedule a rebind so the click listener
   * follows it.
   */
  public abstract void setHandlers(WalkToSpotView.Handlers handlers);

  public WalkToSpotView.Handlers getHandlers() {
    return mHandlers;
  }

  public static YtViewWalkToSpotBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static YtViewWalkToSpotBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewWalkToSpotBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the fixed layout and returns its binding; root and attachToRoot
    // behave as in LayoutInflater.inflate.
    return ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_to_spot, root, attachToRoot, component);
  }

  @Deprecated
  public static YtViewWalkToSpotBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent and attachToRoot false, the caller must attach the binding's root view
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_to_spot, null, false, component);
  }

  public static YtViewWalkToSpotBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewWalkToSpotBinding bind(View view, Object component) {
    // The cast assumes the view is the root of yt_view_walk_to_spot.
    return (YtViewWalkToSpotBinding)bind(component, view, R.layout.yt_view_walk_to_spot);
  }
}
