/*
 * Gives typed access to the title, change text and list container of the yt_view_route_detour_line
 * layout, and static ways to get a binding for it. Overloads without a component forward
 * DataBindingUtil's default component to the deprecated forms. Those forms either inflate the
 * layout with ViewDataBinding.inflateInternal or, for bind, attach to an existing tree. A subclass
 * hands all three views to the constructor, and they stay fixed.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

@SuppressWarnings("unchecked")
public abstract class YtViewRouteDetourLineBinding extends ViewDataBinding {
  @NonNull
  public final TextView ytDetourLineChange;

  /**
   * Only the container is bound; none of its children have fields here.
   */
  @NonNull
  public final LinearLayout ytDetourLineList;

  @NonNull
  public final TextView ytDetourLineTitle;

  protected YtViewRouteDetourLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ytDetourLineChange, LinearLayout ytDetourLineList, TextView ytDetourLineTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytDetourLineChange = ytDetourLineChange;
    this.ytDetourLineList = ytDetourLineList;
    this.ytDetourLineTitle = ytDetourLineTitle;
  }

  @NonNull
  public static YtViewRouteDetourLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetourLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetourLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetourLineBinding>inflateInternal(inflater, R.layout.yt_view_route_detour_line, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetourLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root with no layout params from a
    // parent, so the caller must place it.
    return ViewDataBinding.<YtViewRouteDetourLineBinding>inflateInternal(inflater, R.layout.yt_view_route_detour_line, null, false, component);
  }

  public static YtViewRouteDetourLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetourLineBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding is built for the tree; the cast narrows the general
    // result.
    return (YtViewRouteDetourLineBinding)bind(component, view, R.layout.yt_view_route_detour_line);
  }
}
