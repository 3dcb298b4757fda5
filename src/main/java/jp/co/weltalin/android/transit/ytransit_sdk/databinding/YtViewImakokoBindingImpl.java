/*
 * Concrete binding for yt_view_imakoko: mapBindings fills five slots (the root plus four ids), and
 * the private constructor forwards them, cast, to the parent, with the root becoming imakokoView.
 * No variables exist, so the dirty flag alone records whether a pass is pending.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewImakokoBindingImpl extends YtViewImakokoBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers differ from field order: imakoko_icon_background is slot 1 while imakoko_icon is
   * slot 2.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.imakoko_icon_background, 1);
    sViewsWithIds.put(R.id.imakoko_icon, 2);
    sViewsWithIds.put(R.id.imakoko_vehicle_icon, 3);
    sViewsWithIds.put(R.id.realtime_imakoko_animation, 4);
  }

  public YtViewImakokoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private YtViewImakokoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[2] goes first as imakokoIcon and bindings[1] second as imakokoIconBackground,
    // matching the parent's name order.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.airbnb.lottie.LottieAnimationView) bindings[4]
        );
    // Clears the root's tag via imakokoView, then setRootTag records this binding on root.
    this.imakokoView.setTag(null);
    setRootTag(root);
    // Schedules the first pass, replacing the all-ones start value with 1.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true until executeBindings zeroes the flag.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Accepts any id and stores nothing.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  /**
   * No fields are observed, so no change triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only clears the flag.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
