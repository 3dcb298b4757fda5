/*
 * Holds typed references to the views of the yt_view_dia_adjust_item layout and provides static
 * factories that produce a binding for it. The inflate overloads create a new view tree through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to a tree that was already
 * inflated. Each overload without a component argument falls back to
 * DataBindingUtil.getDefaultComponent(). The class is abstract: a subclass looks up each view and
 * hands them to the protected constructor, which stores them in the public final fields.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

/**
 * The fields are final and assigned only in the constructor, so a binding keeps pointing at the
 * views of the one tree it was created for; inflating again yields a new instance.
 */
public abstract class YtViewDiaAdjustItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView arrTime;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView changeNum;

  @NonNull
  public final TextView changeNumLabel;

  @NonNull
  public final TextView changeNumTitle;

  @NonNull
  public final TextView depTime;

  @NonNull
  public final TextView numOfCar;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView searchHomeNum;

  @NonNull
  public final TextView searchHomeNumLabel;

  @NonNull
  public final TextView stop;

  @NonNull
  public final TextView totalRequiredTime;

  @NonNull
  public final LinearLayout trackContent;

  @NonNull
  public final TextView trainName;

  @NonNull
  public final LinearLayout vacancySeatArea;

  @NonNull
  public final TextView vacancySeatLabel;

  @NonNull
  public final FlexboxLayout vacancySeatTexts;

  /**
   * The parameters after _localFieldCount come ordered by field name, not by their order in the
   * layout, so a subclass must pass each view in the matching position. The base constructor runs
   * first with the component, the root and the number of observed fields.
   */
  protected YtViewDiaAdjustItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView arrTime, ImageView arrow, TextView changeNum, TextView changeNumLabel,
      TextView changeNumTitle, TextView depTime, TextView numOfCar, ImageView rightArrow,
      TextView searchHomeNum, TextView searchHomeNumLabel, TextView stop,
      TextView totalRequiredTime, LinearLayout trackContent, TextView trainName,
      LinearLayout vacancySeatArea, TextView vacancySeatLabel, FlexboxLayout vacancySeatTexts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrTime = arrTime;
    this.arrow = arrow;
    this.changeNum = changeNum;
    this.changeNumLabel = changeNumLabel;
    this.changeNumTitle = changeNumTitle;
    this.depTime = depTime;
    this.numOfCar = numOfCar;
    this.rightArrow = rightArrow;
    this.searchHomeNum = searchHomeNum;
    this.searchHomeNumLabel = searchHomeNumLabel;
    this.stop = stop;
    this.totalRequiredTime = totalRequiredTime;
    this.trackContent = trackContent;
    this.trainName = trainName;
    this.vacancySeatArea = vacancySeatArea;
    this.vacancySeatLabel = vacancySeatLabel;
    this.vacancySeatTexts = vacancySeatTexts;
  }

  /**
   * Inflates the layout under parent with the default component; with attachToParent true the new
   * tree is added to parent, otherwise parent only supplies layout parameters.
   */
  @NonNull
  public static YtViewDiaAdjustItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewDiaAdjustItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The layout id tells inflateInternal which layout to inflate, and the result is typed as this
    // class; bindingComponent may be null.
    return ViewDataBinding.<YtViewDiaAdjustItemBinding>inflateInternal(inflater, R.layout.yt_view_dia_adjust_item, parent, attachToParent, bindingComponent);
  }

  /**
   * Inflates without a parent, so the root's layout parameters are not resolved against any
   * container and the returned root is not attached anywhere.
   */
  @NonNull
  public static YtViewDiaAdjustItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewDiaAdjustItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attach false leaves the tree standing alone until the caller adds
    // getRoot() to a container.
    return ViewDataBinding.<YtViewDiaAdjustItemBinding>inflateInternal(inflater, R.layout.yt_view_dia_adjust_item, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component, instead
   * of inflating a new one.
   */
  public static YtViewDiaAdjustItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static YtViewDiaAdjustItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Delegates to ViewDataBinding's bind with this layout id and casts the result to this class.
    return (YtViewDiaAdjustItemBinding)bind(bindingComponent, view, R.layout.yt_view_dia_adjust_item);
  }
}
