/*
 * Holds typed references to the eight views of the yt_view_dia_info_list_item layout, including
 * the root ConstraintLayout exposed as itemLayout, and provides static factories for the binding.
 * Inflating goes through ViewDataBinding.inflateInternal with this layout id, and binding an
 * existing tree goes through ViewDataBinding's bind. Overloads with no component argument pass
 * DataBindingUtil.getDefaultComponent(). A subclass gathers the views and supplies them to the
 * protected constructor.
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

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewDiaInfoListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView causeName;

  @NonNull
  public final TextView description;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView impactRange;

  /**
   * This is the root of the item itself rather than a child; the subclass passes slot 0 of its
   * lookup array here.
   */
  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView railName;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusMessage;

  /**
   * The views arrive ordered by field name, which differs from the layout's slot order, so a
   * subclass must keep each argument in its position.
   */
  protected YtViewDiaInfoListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView causeName, TextView description, View divider,
      TextView impactRange, ConstraintLayout itemLayout, TextView railName, ImageView statusIcon,
      TextView statusMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.causeName = causeName;
    this.description = description;
    this.divider = divider;
    this.impactRange = impactRange;
    this.itemLayout = itemLayout;
    this.railName = railName;
    this.statusIcon = statusIcon;
    this.statusMessage = statusMessage;
  }

  /**
   * attachToParent true adds the tree to parent; false uses parent only for layout parameters.
   */
  @NonNull
  public static YtViewDiaInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewDiaInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The layout id selects what inflateInternal inflates, and the result is typed as this class;
    // bindingComponent may be null.
    return ViewDataBinding.<YtViewDiaInfoListItemBinding>inflateInternal(inflater, R.layout.yt_view_dia_info_list_item, parent, attachToParent, bindingComponent);
  }

  /**
   * Inflates with no parent, so the root is returned unattached.
   */
  @NonNull
  public static YtViewDiaInfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static YtViewDiaInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<YtViewDiaInfoListItemBinding>inflateInternal(inflater, R.layout.yt_view_dia_info_list_item, null, false, bindingComponent);
  }

  /**
   * Wraps a tree already inflated from this layout, with the default component.
   */
  public static YtViewDiaInfoListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static YtViewDiaInfoListItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the base bind result for this layout id to this class.
    return (YtViewDiaInfoListItemBinding)bind(bindingComponent, view, R.layout.yt_view_dia_info_list_item);
  }
}
