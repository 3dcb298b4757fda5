package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * Binding for yt_view_route_detail_realtime_train (written in the form that the data-binding compiler gives it).
 */
public abstract class YtViewRouteDetailRealtimeTrainBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat realtimeInfo;

  @NonNull
  public final FlexboxLayout ytDetailRealtimeTrainDelayAndUpdateInfoFlexbox;

  @NonNull
  public final TextView ytDetailRealtimeTrainDelayText;

  @NonNull
  public final TextView ytDetailRealtimeTrainErrorText;

  @NonNull
  public final ImageView ytDetailRealtimeTrainIcon;

  @NonNull
  public final TextView ytDetailRealtimeTrainStatusText;

  @NonNull
  public final TextView ytDetailRealtimeTrainUpdatetimeAndCorpName;

  @NonNull
  public final LinearLayoutCompat ytDetailRealtimeTrainView;

  protected YtViewRouteDetailRealtimeTrainBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayoutCompat realtimeInfo, FlexboxLayout ytDetailRealtimeTrainDelayAndUpdateInfoFlexbox, TextView ytDetailRealtimeTrainDelayText, TextView ytDetailRealtimeTrainErrorText, ImageView ytDetailRealtimeTrainIcon, TextView ytDetailRealtimeTrainStatusText, TextView ytDetailRealtimeTrainUpdatetimeAndCorpName, LinearLayoutCompat ytDetailRealtimeTrainView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.realtimeInfo = realtimeInfo;
    this.ytDetailRealtimeTrainDelayAndUpdateInfoFlexbox = ytDetailRealtimeTrainDelayAndUpdateInfoFlexbox;
    this.ytDetailRealtimeTrainDelayText = ytDetailRealtimeTrainDelayText;
    this.ytDetailRealtimeTrainErrorText = ytDetailRealtimeTrainErrorText;
    this.ytDetailRealtimeTrainIcon = ytDetailRealtimeTrainIcon;
    this.ytDetailRealtimeTrainStatusText = ytDetailRealtimeTrainStatusText;
    this.ytDetailRealtimeTrainUpdatetimeAndCorpName = ytDetailRealtimeTrainUpdatetimeAndCorpName;
    this.ytDetailRealtimeTrainView = ytDetailRealtimeTrainView;
  }

  @NonNull
  public static YtViewRouteDetailRealtimeTrainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRealtimeTrainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRealtimeTrainBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_realtime_train, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailRealtimeTrainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailRealtimeTrainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteDetailRealtimeTrainBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_realtime_train, null, false, component);
  }

  public static YtViewRouteDetailRealtimeTrainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRealtimeTrainBinding bind(@NonNull View view, @Nullable Object component) {
    return (YtViewRouteDetailRealtimeTrainBinding)bind(component, view, R.layout.yt_view_route_detail_realtime_train);
  }
}
