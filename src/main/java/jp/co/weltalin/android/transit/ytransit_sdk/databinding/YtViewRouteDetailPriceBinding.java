/*
 * Binds the views of layout yt_view_route_detail_price: it keeps a final reference to each of the
 * eleven views, and its static factories either inflate the layout or attach to a view that is
 * already inflated. Both paths end in ViewDataBinding, which builds the concrete subclass that
 * fills these fields. The no-component overloads read DataBindingUtil's default component and
 * forward it, so every entry point ends in one of the two deprecated overloads.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewRouteDetailPriceBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatImageView priceArrowBottom;

  @NonNull
  public final View priceArrowMiddle;

  @NonNull
  public final AppCompatImageView priceArrowTop;

  @NonNull
  public final AppCompatTextView priceExp;

  @NonNull
  public final AppCompatImageView priceExpArrowBottom;

  @NonNull
  public final FrameLayout priceExpArrowMiddle;

  @NonNull
  public final View priceExpArrowMiddleLine;

  @NonNull
  public final AppCompatImageView priceExpArrowTop;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat priceExpLineGroup;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat priceLineGroup;

  /**
   * Only a subclass calls this, after it has found each view in the inflated tree, and the fields
   * are final, so they are set once here. _localFieldCount tells the parent how many observable
   * fields the subclass tracks.
   */
  protected YtViewRouteDetailPriceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView price, AppCompatImageView priceArrowBottom, View priceArrowMiddle,
      AppCompatImageView priceArrowTop, AppCompatTextView priceExp,
      AppCompatImageView priceExpArrowBottom, FrameLayout priceExpArrowMiddle,
      View priceExpArrowMiddleLine, AppCompatImageView priceExpArrowTop,
      LinearLayoutCompat priceExpLineGroup, LinearLayoutCompat priceLineGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.price = price;
    this.priceArrowBottom = priceArrowBottom;
    this.priceArrowMiddle = priceArrowMiddle;
    this.priceArrowTop = priceArrowTop;
    this.priceExp = priceExp;
    this.priceExpArrowBottom = priceExpArrowBottom;
    this.priceExpArrowMiddle = priceExpArrowMiddle;
    this.priceExpArrowMiddleLine = priceExpArrowMiddleLine;
    this.priceExpArrowTop = priceExpArrowTop;
    this.priceExpLineGroup = priceExpLineGroup;
    this.priceLineGroup = priceLineGroup;
  }

  @NonNull
  public static YtViewRouteDetailPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default binding component and forwards to the four-argument overload, so passing
    // the component yourself and calling this overload behave the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static YtViewRouteDetailPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // The two-argument overload passes a null parent and attachToRoot false, so the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding for its root view; with
    // attachToRoot true the new view is added to root.
    return ViewDataBinding.<YtViewRouteDetailPriceBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_price, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static YtViewRouteDetailPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so no parent layout params are applied to the inflated root and it stays
    // detached.
    return ViewDataBinding.<YtViewRouteDetailPriceBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_price, null, false, component);
  }

  public static YtViewRouteDetailPriceBinding bind(@NonNull View view) {
    // Use this when the layout is already inflated and the binding only needs to be attached to
    // its root view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailPriceBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so ViewDataBinding can choose the matching binding, and the result
    // is cast to this abstract type.
    return (YtViewRouteDetailPriceBinding)bind(component, view, R.layout.yt_view_route_detail_price);
  }
}
