/*
 * Base binding for the map view layout, exposing its zoom button, the MapView and the sight
 * button. The two inflate overloads load the layout by resource id through inflateInternal, and
 * the shorter one passes DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mapbox.maps.MapView;

import jp.co.weltalin.android.app.map.map.YahooMapViewSightButton;
import jp.co.weltalin.android.apps.map.R;

public abstract class ViewYahooMapBinding extends ViewDataBinding {
  public final ImageButton zoomButton;

  public final MapView mapView;

  public final YahooMapViewSightButton sightButton;

  protected ViewYahooMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton zoomButton, MapView mapView, YahooMapViewSightButton sightButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.zoomButton = zoomButton;
    this.mapView = mapView;
    this.sightButton = sightButton;
  }

  public static ViewYahooMapBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules, so when true the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewYahooMapBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The shorter overload delegates here, so this deprecated form still does the inflation work
    // for both.
    return ViewDataBinding.<ViewYahooMapBinding>inflateInternal(inflater, R.layout.view_yahoo_map, root, attachToRoot, component);
  }
}
