/*
 * Gives typed access to the checkbox, the item container and the rail name text of the
 * yt_view_detour_list_item layout. It declares no variables, so it only exposes views. Every
 * inflate and bind overload ends in ViewDataBinding with that one layout id, and the
 * non-deprecated ones use DataBindingUtil's default component.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewDetourListItemBinding extends ViewDataBinding {

  public final CheckBox checkbox;

  public final LinearLayout detourItem;

  public final TextView railName;

  /**
   * The three views are resolved by the subclass and stored once in final fields.
   */
  protected YtViewDetourListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, LinearLayout detourItem, TextView railName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.detourItem = detourItem;
    this.railName = railName;
  }

  /**
   * attachToRoot decides whether the new view is added to root or only takes layout parameters
   * from it.
   */
  public static YtViewDetourListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDetourListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<YtViewDetourListItemBinding>inflateInternal(inflater, R.layout.yt_view_detour_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attachment.
   */
  public static YtViewDetourListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDetourListItemBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<YtViewDetourListItemBinding>inflateInternal(inflater, R.layout.yt_view_detour_list_item, null, false, component);
  }

  /**
   * Wraps an existing view of this layout without inflating.
   */
  public static YtViewDetourListItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewDetourListItemBinding bind(View view, Object component) {
    return (YtViewDetourListItemBinding)bind(component, view, R.layout.yt_view_detour_list_item);
  }
}
