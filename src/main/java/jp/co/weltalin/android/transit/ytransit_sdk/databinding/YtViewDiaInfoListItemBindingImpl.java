/*
 * Concrete binding for the info list item: mapBindings collects the root and seven id-bearing
 * views into an eight-slot array, and the private constructor casts each slot and forwards it to
 * the parent. The root travels as itemLayout rather than as a private field. With no variables or
 * observed fields, the only state is a dirty flag raised by invalidateAll and cleared by
 * executeBindings.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewDiaInfoListItemBindingImpl extends YtViewDiaInfoListItemBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers follow this table, from rail_name in bindings[1] to divider in bindings[7]; slot
   * 0 is the root.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.rail_name, 1);
    sViewsWithIds.put(R.id.status_icon, 2);
    sViewsWithIds.put(R.id.status_message, 3);
    sViewsWithIds.put(R.id.impact_range, 4);
    sViewsWithIds.put(R.id.cause_name, 5);
    sViewsWithIds.put(R.id.description, 6);
    sViewsWithIds.put(R.id.divider, 7);
  }

  public YtViewDiaInfoListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: the root plus seven ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private YtViewDiaInfoListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is passed as itemLayout, so the root is reached through the public field.
    // bindings[5] (cause_name) is the first view argument because causeName sorts first by name.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.view.View) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the root's tag through itemLayout before setRootTag saves this binding on the root
    // view.
    this.itemLayout.setTag(null);
    setRootTag(root);
    // Starts with a pending pass; the initial all-ones flag becomes 1.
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
   * Reports a pending pass until executeBindings resets the flag.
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
   * Every id is accepted and discarded.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only resets the flag; the views are left untouched.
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
