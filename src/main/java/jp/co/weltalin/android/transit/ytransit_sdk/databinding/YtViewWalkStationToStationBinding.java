/*
 * Declares the binding type for the station-to-station walk layout, with its two text views as
 * public fields and inflate and bind entry points tied to yt_view_walk_station_to_station. The
 * short overloads supply DataBindingUtil's default component and delegate to the deprecated
 * overloads, which take the component explicitly.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewWalkStationToStationBinding extends ViewDataBinding {
  /**
   * Both view fields are set once by the constructor and never reassigned.
   */
  public final AppCompatTextView sameHome;

  public final AppCompatTextView walkMinute;

  protected YtViewWalkStationToStationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView sameHome, AppCompatTextView walkMinute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sameHome = sameHome;
    this.walkMinute = walkMinute;
  }

  public static YtViewWalkStationToStationBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static YtViewWalkStationToStationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewWalkStationToStationBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the fixed layout and returns its binding; root and attachToRoot
    // behave as in LayoutInflater.inflate.
    return ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_station_to_station, root, attachToRoot, component);
  }

  @Deprecated
  public static YtViewWalkStationToStationBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent and attachToRoot false, the caller must add the returned binding's root view
    // to a hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.yt_view_walk_station_to_station, null, false, component);
  }

  public static YtViewWalkStationToStationBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewWalkStationToStationBinding bind(View view,
      Object component) {
    // The cast assumes the view is the root of this layout and was not inflated as some other
    // layout.
    return (YtViewWalkStationToStationBinding)bind(component, view, R.layout.yt_view_walk_station_to_station);
  }
}
