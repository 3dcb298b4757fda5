/*
 * Holds typed references to the two views of the yt_view_max_congestion layout, an icon and a
 * text, and supplies static factories for the binding. The inflate overloads create a new tree
 * through ViewDataBinding.inflateInternal with this layout id, and the bind overloads wrap a tree
 * that already exists. Any overload without a component passes
 * DataBindingUtil.getDefaultComponent(). A subclass locates the views and hands them to the
 * protected constructor in field-name order.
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

public abstract class YtViewMaxCongestionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView congestionIcon;

  @NonNull
  public final TextView maxCongestionText;

  /**
   * The base constructor runs first; the icon argument must come before the text argument.
   */
  protected YtViewMaxCongestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView congestionIcon, TextView maxCongestionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.congestionIcon = congestionIcon;
    this.maxCongestionText = maxCongestionText;
  }

  /**
   * attachToParent true adds the tree to parent; false uses parent only for layout parameters.
   */
  @NonNull
  public static YtViewMaxCongestionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewMaxCongestionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The layout id tells inflateInternal what to inflate, and the result is typed as this class;
    // bindingComponent may be null.
    return ViewDataBinding.<YtViewMaxCongestionBinding>inflateInternal(inflater, R.layout.yt_view_max_congestion, parent, attachToParent, bindingComponent);
  }

  /**
   * Inflates with no parent, so the root comes back unattached.
   */
  @NonNull
  public static YtViewMaxCongestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewMaxCongestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<YtViewMaxCongestionBinding>inflateInternal(inflater, R.layout.yt_view_max_congestion, null, false, bindingComponent);
  }

  /**
   * Wraps a tree already inflated from this layout, with the default component.
   */
  public static YtViewMaxCongestionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static YtViewMaxCongestionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the base bind result for this layout id to this class.
    return (YtViewMaxCongestionBinding)bind(bindingComponent, view, R.layout.yt_view_max_congestion);
  }
}
