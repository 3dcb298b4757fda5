/*
 * Gives typed access to the route list header: a detour-line view, the LinearLayout sortTabView,
 * and three pairs of an AppCompatTextView and a FrameLayout background (sortFast, sortEasy and
 * sortCheap). Overloads without a component forward DataBindingUtil's default component to the
 * deprecated forms. Those forms inflate yt_view_route_list_header through
 * ViewDataBinding.inflateInternal or bind an existing tree. The constructor receives every view
 * from a subclass and stores each once in a final field.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetourLineView;

@SuppressWarnings("unchecked")
public abstract class YtViewRouteListHeaderBinding extends ViewDataBinding {
  /**
   * Typed as the route package's YTRouteDetourLineView, so callers reach its own methods without a
   * cast.
   */
  @NonNull
  public final YTRouteDetourLineView detourLineView;

  @NonNull
  public final AppCompatTextView sortCheap;

  /**
   * Each background frame is a separate field from its text, so the frame and its label can be
   * changed independently.
   */
  @NonNull
  public final FrameLayout sortCheapBackground;

  @NonNull
  public final AppCompatTextView sortEasy;

  @NonNull
  public final FrameLayout sortEasyBackground;

  @NonNull
  public final AppCompatTextView sortFast;

  @NonNull
  public final FrameLayout sortFastBackground;

  @NonNull
  public final LinearLayout sortTabView;

  /**
   * Parameters run alphabetically, detourLineView first and sortTabView last, and a subclass must
   * match that order, not its slot numbers.
   */
  protected YtViewRouteListHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, YTRouteDetourLineView detourLineView, AppCompatTextView sortCheap,
      FrameLayout sortCheapBackground, AppCompatTextView sortEasy, FrameLayout sortEasyBackground,
      AppCompatTextView sortFast, FrameLayout sortFastBackground, LinearLayout sortTabView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detourLineView = detourLineView;
    this.sortCheap = sortCheap;
    this.sortCheapBackground = sortCheapBackground;
    this.sortEasy = sortEasy;
    this.sortEasyBackground = sortEasyBackground;
    this.sortFast = sortFast;
    this.sortFastBackground = sortFastBackground;
    this.sortTabView = sortTabView;
  }

  @NonNull
  public static YtViewRouteListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteListHeaderBinding>inflateInternal(inflater, R.layout.yt_view_route_list_header, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YtViewRouteListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root comes back detached and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<YtViewRouteListHeaderBinding>inflateInternal(inflater, R.layout.yt_view_route_list_header, null, false, component);
  }

  public static YtViewRouteListHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding the shared lookup builds; the cast narrows its general
    // result.
    return (YtViewRouteListHeaderBinding)bind(component, view, R.layout.yt_view_route_list_header);
  }
}
