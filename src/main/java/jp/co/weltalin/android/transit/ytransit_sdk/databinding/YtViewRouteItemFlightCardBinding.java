/*
 * Gives typed access to the fourteen views of the yt_view_route_item_flight_card layout. These are
 * the departure and arrival times, names and airport codes, the carrier logo and name, a flight
 * icon, a price, railName, a separator and two constraint barriers. Overloads without a component
 * forward DataBindingUtil's default component to the deprecated forms, which inflate the layout
 * through ViewDataBinding.inflateInternal or bind an existing tree. A subclass passes every view
 * to the constructor, and the final fields keep them for the binding's life.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

@SuppressWarnings("unchecked")
public abstract class YtViewRouteItemFlightCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView airCompanyLogo;

  @NonNull
  public final TextView airCompanyName;

  /**
   * A ConstraintLayout Barrier is a layout helper, not a drawn view; it positions siblings against
   * the outermost edge of the views it references.
   */
  @NonNull
  public final Barrier airportCodeBarrier;

  @NonNull
  public final TextView arrivalAirportCode;

  /**
   * Typed as AppCompatTextView, as is railName, while the other text fields are plain TextView.
   */
  @NonNull
  public final AppCompatTextView arrivalName;

  @NonNull
  public final TextView arrivalTime;

  @NonNull
  public final TextView departureAirportCode;

  @NonNull
  public final Barrier departureBarrier;

  @NonNull
  public final TextView departureName;

  @NonNull
  public final TextView departureTime;

  @NonNull
  public final ImageView flightIcon;

  @NonNull
  public final TextView flightPrice;

  @NonNull
  public final AppCompatTextView railName;

  @NonNull
  public final View separator;

  /**
   * Parameters are alphabetical by field name, so a subclass must map its slot numbers onto this
   * order rather than pass slots in sequence.
   */
  protected YtViewRouteItemFlightCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView airCompanyLogo, TextView airCompanyName,
      Barrier airportCodeBarrier, TextView arrivalAirportCode, AppCompatTextView arrivalName,
      TextView arrivalTime, TextView departureAirportCode, Barrier departureBarrier,
      TextView departureName, TextView departureTime, ImageView flightIcon, TextView flightPrice,
      AppCompatTextView railName, View separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.airCompanyLogo = airCompanyLogo;
    this.airCompanyName = airCompanyName;
    this.airportCodeBarrier = airportCodeBarrier;
    this.arrivalAirportCode = arrivalAirportCode;
    this.arrivalName = arrivalName;
    this.arrivalTime = arrivalTime;
    this.departureAirportCode = departureAirportCode;
    this.departureBarrier = departureBarrier;
    this.departureName = departureName;
    this.departureTime = departureTime;
    this.flightIcon = flightIcon;
    this.flightPrice = flightPrice;
    this.railName = railName;
    this.separator = separator;
  }

  @NonNull
  public static YtViewRouteItemFlightCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteItemFlightCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteItemFlightCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<YtViewRouteItemFlightCardBinding>inflateInternal(inflater, R.layout.yt_view_route_item_flight_card, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static YtViewRouteItemFlightCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root has no parent, so the caller
    // must place it in a hierarchy.
    return ViewDataBinding.<YtViewRouteItemFlightCardBinding>inflateInternal(inflater, R.layout.yt_view_route_item_flight_card, null, false, component);
  }

  public static YtViewRouteItemFlightCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteItemFlightCardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks which binding the lookup builds; the cast narrows its general result.
    return (YtViewRouteItemFlightCardBinding)bind(component, view, R.layout.yt_view_route_item_flight_card);
  }
}
