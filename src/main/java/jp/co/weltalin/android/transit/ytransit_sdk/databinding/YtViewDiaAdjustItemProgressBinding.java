/*
 * Gives typed access to the single ProgressBar in the yt_view_dia_adjust_item_progress layout and
 * offers static factories for the binding. The inflate overloads create a fresh tree via
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a tree that already exists. Every
 * overload lacking a component argument substitutes DataBindingUtil.getDefaultComponent(). A
 * subclass finds the view and passes it to the protected constructor.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewDiaAdjustItemProgressBinding extends ViewDataBinding {
  /**
   * Set once by the constructor; it refers to the view with id progress_circular, not to the root.
   */
  @NonNull
  public final ProgressBar progressCircular;

  protected YtViewDiaAdjustItemProgressBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressCircular) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressCircular = progressCircular;
  }

  /**
   * With attachToParent true the inflated tree is added to parent; with false, parent only
   * supplies layout parameters.
   */
  @NonNull
  public static YtViewDiaAdjustItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewDiaAdjustItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The layout id tells inflateInternal what to inflate, and the result is typed as this class;
    // bindingComponent may be null.
    return ViewDataBinding.<YtViewDiaAdjustItemProgressBinding>inflateInternal(inflater, R.layout.yt_view_dia_adjust_item_progress, parent, attachToParent, bindingComponent);
  }

  /**
   * No parent is given, so the returned root is not attached and gets no parent-based layout
   * parameters.
   */
  @NonNull
  public static YtViewDiaAdjustItemProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewDiaAdjustItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<YtViewDiaAdjustItemProgressBinding>inflateInternal(inflater, R.layout.yt_view_dia_adjust_item_progress, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated view of this layout with the default component.
   */
  public static YtViewDiaAdjustItemProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static YtViewDiaAdjustItemProgressBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the base bind result for this layout id to this class.
    return (YtViewDiaAdjustItemProgressBinding)bind(bindingComponent, view, R.layout.yt_view_dia_adjust_item_progress);
  }
}
