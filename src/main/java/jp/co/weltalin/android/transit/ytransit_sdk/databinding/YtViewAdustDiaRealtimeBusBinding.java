/*
 * Declares the typed fields for the yt_view_adust_dia_realtime_bus data binding layout: a
 * FlexboxLayout container with an icon, a status text and a delay text. The concrete subclass
 * fills these through the protected constructor, and the static factories hand creation to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id, casting the result
 * to this type. Overloads without a component use DataBindingUtil.getDefaultComponent.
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

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewAdustDiaRealtimeBusBinding extends ViewDataBinding {
  @NonNull
  public final TextView ytDiaRealtimeBusDelayText;

  @NonNull
  public final ImageView ytDiaRealtimeBusIcon;

  @NonNull
  public final TextView ytDiaRealtimeBusStatusText;

  /**
   * In the concrete class this is also the layout's root view.
   */
  @NonNull
  public final FlexboxLayout ytDiaRealtimeBusView;

  /**
   * Parameter order matters: the subclass passes views by position from its bindings array.
   */
  protected YtViewAdustDiaRealtimeBusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ytDiaRealtimeBusDelayText, ImageView ytDiaRealtimeBusIcon,
      TextView ytDiaRealtimeBusStatusText, FlexboxLayout ytDiaRealtimeBusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytDiaRealtimeBusDelayText = ytDiaRealtimeBusDelayText;
    this.ytDiaRealtimeBusIcon = ytDiaRealtimeBusIcon;
    this.ytDiaRealtimeBusStatusText = ytDiaRealtimeBusStatusText;
    this.ytDiaRealtimeBusView = ytDiaRealtimeBusView;
  }

  @NonNull
  public static YtViewAdustDiaRealtimeBusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewAdustDiaRealtimeBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the view is created detached.
    return (YtViewAdustDiaRealtimeBusBinding) ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_adust_dia_realtime_bus, null, false, component);
  }

  @NonNull
  public static YtViewAdustDiaRealtimeBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewAdustDiaRealtimeBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when given, supplies layout params and receives the view only if attachToRoot is true.
    return (YtViewAdustDiaRealtimeBusBinding) ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_adust_dia_realtime_bus, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewAdustDiaRealtimeBusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewAdustDiaRealtimeBusBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this to wrap a view already inflated from this layout.
    return (YtViewAdustDiaRealtimeBusBinding)ViewDataBinding.bind(component, view, R.layout.yt_view_adust_dia_realtime_bus);
  }
}
