/*
 * Exposes the views of the realtime bus layout as public final fields: a container
 * ConstraintLayout, an icon, status and delay texts, a congestion text and a FlexboxLayout that
 * groups delay and congestion. Static inflate and bind factories resolve
 * R.layout.yt_view_route_detail_realtime_bus through ViewDataBinding, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent(). A concrete subclass locates the views and
 * passes them to the protected constructor.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewRouteDetailRealtimeBusBinding extends ViewDataBinding {
  @NonNull
  public final TextView ytDetailRealtimeBusCongestion;

  @NonNull
  public final FlexboxLayout ytDetailRealtimeBusDelayAndCongestionView;

  @NonNull
  public final TextView ytDetailRealtimeBusDelayText;

  @NonNull
  public final ImageView ytDetailRealtimeBusIcon;

  @NonNull
  public final TextView ytDetailRealtimeBusStatusText;

  @NonNull
  public final ConstraintLayout ytDetailRealtimeBusView;

  /**
   * Views must be passed in this parameter order; the subclass matches them by position, and
   * _localFieldCount is the number of observed fields.
   */
  protected YtViewRouteDetailRealtimeBusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ytDetailRealtimeBusCongestion,
      FlexboxLayout ytDetailRealtimeBusDelayAndCongestionView, TextView ytDetailRealtimeBusDelayText,
      ImageView ytDetailRealtimeBusIcon, TextView ytDetailRealtimeBusStatusText,
      ConstraintLayout ytDetailRealtimeBusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ytDetailRealtimeBusCongestion = ytDetailRealtimeBusCongestion;
    this.ytDetailRealtimeBusDelayAndCongestionView = ytDetailRealtimeBusDelayAndCongestionView;
    this.ytDetailRealtimeBusDelayText = ytDetailRealtimeBusDelayText;
    this.ytDetailRealtimeBusIcon = ytDetailRealtimeBusIcon;
    this.ytDetailRealtimeBusStatusText = ytDetailRealtimeBusStatusText;
    this.ytDetailRealtimeBusView = ytDetailRealtimeBusView;
  }

  @NonNull
  public static YtViewRouteDetailRealtimeBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params; the tree joins root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailRealtimeBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding, built through the given component.
    return ViewDataBinding.<YtViewRouteDetailRealtimeBusBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_realtime_bus, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailRealtimeBusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailRealtimeBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's XML layout params are not resolved against one and
    // the caller attaches the view.
    return ViewDataBinding.<YtViewRouteDetailRealtimeBusBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_realtime_bus, null, false, component);
  }

  public static YtViewRouteDetailRealtimeBusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRealtimeBusBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id resolving to a binding of this type; the view must come
    // from this layout.
    return (YtViewRouteDetailRealtimeBusBinding)bind(component, view, R.layout.yt_view_route_detail_realtime_bus);
  }
}
