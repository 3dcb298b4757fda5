/*
 * Concrete binding for yt_view_dia_adjust_item: it locates every view that has an id, hands them
 * to the abstract parent, and keeps a dirty flag that the rebinding cycle consults. Construction
 * runs mapBindings over the root with the id-to-slot table, then the private constructor casts
 * each slot to its view type. Because this binding has no variables or observed fields,
 * invalidateAll only marks the binding dirty and executeBindings only clears the mark.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewDiaAdjustItemBindingImpl extends YtViewDiaAdjustItemBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for the
   * root, so ids start at 1, e.g. R.id.dep_time lands in bindings[1].
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.dep_time, 1);
    sViewsWithIds.put(R.id.right_arrow, 2);
    sViewsWithIds.put(R.id.arr_time, 3);
    sViewsWithIds.put(R.id.total_required_time, 4);
    sViewsWithIds.put(R.id.change_num_title, 5);
    sViewsWithIds.put(R.id.change_num, 6);
    sViewsWithIds.put(R.id.change_num_label, 7);
    sViewsWithIds.put(R.id.stop, 8);
    sViewsWithIds.put(R.id.train_name, 9);
    sViewsWithIds.put(R.id.track_content, 10);
    sViewsWithIds.put(R.id.num_of_car, 11);
    sViewsWithIds.put(R.id.search_home_num, 12);
    sViewsWithIds.put(R.id.search_home_num_label, 13);
    sViewsWithIds.put(R.id.vacancy_seat_area, 14);
    sViewsWithIds.put(R.id.vacancy_seat_label, 15);
    sViewsWithIds.put(R.id.vacancy_seat_texts, 16);
    sViewsWithIds.put(R.id.arrow, 17);
  }
  /**
   * The root LinearLayout, taken from slot 0; it has no public field and is kept here so its tag
   * can be cleared.
   */
  @NonNull
  private final android.widget.LinearLayout boundRoot;

  public YtViewDiaAdjustItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 slots: the root in slot 0 plus the 17 ids of the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private YtViewDiaAdjustItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to the parent's field-name order: bindings[3] (arr_time) goes first as
    // arrTime and bindings[17] (arrow) second as arrow. The 0 is the count of observed local
    // fields.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[11]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (com.google.android.flexbox.FlexboxLayout) bindings[16]
        );
    this.boundRoot = (android.widget.LinearLayout) bindings[0];
    // Clears the root's view tag before setRootTag stores this binding on the root, so a later
    // DataBindingUtil lookup on that view finds this instance.
    this.boundRoot.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass; this also replaces the all-ones
    // initial flag value with 1.
    invalidateAll();
  }

  /**
   * Sets the single dirty bit under the instance lock, then asks the base class to schedule
   * executeBindings.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true from construction or invalidateAll until executeBindings has reset the flag to 0.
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
   * Stores nothing and returns true for any id, since this binding defines no variables.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  /**
   * No observable fields are registered (count 0), so no field change triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * There is nothing to write to the views; the pass only clears the dirty flag so
   * hasPendingBindings turns false.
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
