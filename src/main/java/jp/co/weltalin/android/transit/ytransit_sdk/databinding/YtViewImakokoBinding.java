/*
 * Holds typed references to the yt_view_imakoko layout's views: three ImageViews, a Lottie
 * LottieAnimationView and the root ConstraintLayout exposed as imakokoView. Static inflate
 * overloads create a new tree through ViewDataBinding.inflateInternal, and the bind overloads wrap
 * an existing one. Those without a component use DataBindingUtil.getDefaultComponent(). A subclass
 * looks the views up and passes them to the protected constructor.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewImakokoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imakokoIcon;

  @NonNull
  public final ImageView imakokoIconBackground;

  @NonNull
  public final ImageView imakokoVehicleIcon;

  /**
   * The root of the layout itself, passed from slot 0 by the subclass.
   */
  @NonNull
  public final ConstraintLayout imakokoView;

  /**
   * A view from the Lottie library, which plays animation files rather than showing a static
   * image.
   */
  @NonNull
  public final LottieAnimationView realtimeImakokoAnimation;

  /**
   * The arguments follow field-name order, so a subclass must keep each view in its position.
   */
  protected YtViewImakokoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imakokoIcon, ImageView imakokoIconBackground, ImageView imakokoVehicleIcon,
      ConstraintLayout imakokoView, LottieAnimationView realtimeImakokoAnimation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imakokoIcon = imakokoIcon;
    this.imakokoIconBackground = imakokoIconBackground;
    this.imakokoVehicleIcon = imakokoVehicleIcon;
    this.imakokoView = imakokoView;
    this.realtimeImakokoAnimation = realtimeImakokoAnimation;
  }

  /**
   * attachToParent true adds the tree to parent; false only takes layout parameters from it.
   */
  @NonNull
  public static YtViewImakokoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewImakokoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // Inflates this layout id and returns the binding typed as this class; bindingComponent may be
    // null.
    return ViewDataBinding.<YtViewImakokoBinding>inflateInternal(inflater, R.layout.yt_view_imakoko, parent, attachToParent, bindingComponent);
  }

  /**
   * Inflates with no parent, returning an unattached root.
   */
  @NonNull
  public static YtViewImakokoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewImakokoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<YtViewImakokoBinding>inflateInternal(inflater, R.layout.yt_view_imakoko, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated tree of this layout with the default component.
   */
  public static YtViewImakokoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static YtViewImakokoBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Casts the base bind result for this layout id to this class.
    return (YtViewImakokoBinding)bind(bindingComponent, view, R.layout.yt_view_imakoko);
  }
}
