/*
 * Resolves the yt_view_dia_adjust views into the base binding's fields. It treats the
 * ConstraintLayout root as a view of its own. No variables are bound, so invalidateAll sets one
 * flag and requests a rebind, and executeBindings only clears the flags again. This keeps
 * hasPendingBindings accurate.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewDiaAdjustBindingImpl extends YtViewDiaAdjustBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Slot 0, the root, is not listed; slots 1 to 3 take the note, the list and the progress
   * indicator.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.yt_dia_adjust_note, 1);
    sViewsWithIds.put(R.id.yt_dia_adjust_list_view, 2);
    sViewsWithIds.put(R.id.yt_progress_circular, 3);
  }
  // views
  private final ConstraintLayout mboundView0;

  public YtViewDiaAdjustBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 4 is the array size: the root plus three views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private YtViewDiaAdjustBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 is the list, slot 1 the note and slot 3 the progress indicator, in the order the
    // superclass constructor takes them.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ProgressBar) bindings[3]
        );
    // The root is kept privately because the base class has no field for it.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the single flag and requests a first pass, which only clears it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
