/*
 * Gives typed access to the yt_view_dia_adjust layout's list, note text and progress indicator.
 * Every inflate and bind overload resolves to that single layout id through ViewDataBinding, and
 * the non-deprecated ones use DataBindingUtil's default component. It declares no variables;
 * callers drive the RecyclerView and the other views directly.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewDiaAdjustBinding extends ViewDataBinding {

  public final RecyclerView ytDiaAdjustListView;

  public final TextView ytDiaAdjustNote;

  public final ProgressBar ytProgressCircular;

  /**
   * The views are resolved by the subclass and stored once in final fields.
   */
  protected YtViewDiaAdjustBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView ytDiaAdjustListView, TextView ytDiaAdjustNote, ProgressBar ytProgressCircular) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytDiaAdjustListView = ytDiaAdjustListView;
    this.ytDiaAdjustNote = ytDiaAdjustNote;
    this.ytProgressCircular = ytProgressCircular;
  }

  /**
   * attachToRoot true adds the inflated view to root; false uses root only for layout parameters.
   */
  public static YtViewDiaAdjustBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDiaAdjustBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<YtViewDiaAdjustBinding>inflateInternal(inflater, R.layout.yt_view_dia_adjust, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent view.
   */
  public static YtViewDiaAdjustBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDiaAdjustBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<YtViewDiaAdjustBinding>inflateInternal(inflater, R.layout.yt_view_dia_adjust, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout.
   */
  public static YtViewDiaAdjustBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDiaAdjustBinding bind(View view, Object component) {
    return (YtViewDiaAdjustBinding)bind(component, view, R.layout.yt_view_dia_adjust);
  }
}
