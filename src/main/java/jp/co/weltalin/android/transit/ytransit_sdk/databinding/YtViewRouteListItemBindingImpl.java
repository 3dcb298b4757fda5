/*
 * Builds the route-list-item binding by resolving all 35 views in one pass of mapBindings over the
 * hierarchy, guided by the static id-to-slot table. It then passes the views to the parent
 * constructor in the parent's field order. Slot 0 holds the root ConstraintLayout, and slots 1 to
 * 34 hold the views listed in sViewsWithIds. No variables or observed fields exist, so the
 * dirty-flag cycle only sets and clears a single bit: the constructor calls invalidateAll, which
 * requests a rebind, and executeBindings clears the flags without touching any view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.view.TextSizeAdjustLayout;
import jp.co.weltalin.android.transit.ytransit_sdk.view.congestion.MaxCongestionView;

public class YtViewRouteListItemBindingImpl extends YtViewRouteListItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its index in the bindings array filled by mapBindings. Every index must
   * be unique and below the count of 35 passed there. For example, R.id.divider takes 34, the last
   * slot.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.number, 1);
    sViewsWithIds.put(R.id.dia_info_icon, 2);
    sViewsWithIds.put(R.id.dia_info_text, 3);
    sViewsWithIds.put(R.id.dia_info_group, 4);
    sViewsWithIds.put(R.id.sort_icon_layout, 5);
    sViewsWithIds.put(R.id.sort_fast, 6);
    sViewsWithIds.put(R.id.sort_easy, 7);
    sViewsWithIds.put(R.id.sort_cheap, 8);
    sViewsWithIds.put(R.id.eco_icon, 9);
    sViewsWithIds.put(R.id.time_layout, 10);
    sViewsWithIds.put(R.id.start_time, 11);
    sViewsWithIds.put(R.id.goal_time, 12);
    sViewsWithIds.put(R.id.total_time_layout, 13);
    sViewsWithIds.put(R.id.total_time_left_parenthesis, 14);
    sViewsWithIds.put(R.id.total_time_hour, 15);
    sViewsWithIds.put(R.id.total_time_hour_label, 16);
    sViewsWithIds.put(R.id.total_time_minute, 17);
    sViewsWithIds.put(R.id.total_time_minute_label, 18);
    sViewsWithIds.put(R.id.total_time_right_parenthesis, 19);
    sViewsWithIds.put(R.id.route_info_layout, 20);
    sViewsWithIds.put(R.id.ride_time, 21);
    sViewsWithIds.put(R.id.ride_time_label, 22);
    sViewsWithIds.put(R.id.ride_time_midpoint, 23);
    sViewsWithIds.put(R.id.total_price_title, 24);
    sViewsWithIds.put(R.id.total_price, 25);
    sViewsWithIds.put(R.id.total_price_label, 26);
    sViewsWithIds.put(R.id.total_price_midpoint, 27);
    sViewsWithIds.put(R.id.change_num_title, 28);
    sViewsWithIds.put(R.id.change_num, 29);
    sViewsWithIds.put(R.id.change_num_label, 30);
    sViewsWithIds.put(R.id.summary_layout, 31);
    sViewsWithIds.put(R.id.normal_congestion, 32);
    sViewsWithIds.put(R.id.flight_card_list, 33);
    sViewsWithIds.put(R.id.divider, 34);
  }
  /**
   * The root layout, taken from slot 0, which is not listed in sViewsWithIds.
   */
  private final ConstraintLayout mboundView0;

  public YtViewRouteListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 35 slots: the root at index 0 plus the 34 views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
  }
  private YtViewRouteListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable fields are tracked. Each cast index comes from sViewsWithIds. For
    // example, changeNum is bindings[29] because R.id.change_num maps to 29.
    super(bindingComponent, root, 0
        , (TextView) bindings[29]
        , (TextView) bindings[30]
        , (TextView) bindings[28]
        , (Group) bindings[4]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        , (View) bindings[34]
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[33]
        , (TextView) bindings[12]
        , (MaxCongestionView) bindings[32]
        , (TextView) bindings[1]
        , (TextView) bindings[21]
        , (TextView) bindings[22]
        , (TextView) bindings[23]
        , (LinearLayout) bindings[20]
        , (ImageView) bindings[8]
        , (ImageView) bindings[7]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[11]
        , (FlexboxLayout) bindings[31]
        , (LinearLayout) bindings[10]
        , (TextView) bindings[25]
        , (TextView) bindings[26]
        , (TextView) bindings[27]
        , (TextView) bindings[24]
        , (TextView) bindings[15]
        , (TextView) bindings[16]
        , (TextSizeAdjustLayout) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[17]
        , (TextView) bindings[18]
        , (TextView) bindings[19]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the root's view tag. setRootTag then records this binding on root, so a later bind on
    // the same view finds the existing binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 1L is the only flag this binding uses, so any nonzero value means a pass is pending.
        mDirtyFlags = 1L;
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
    // No observable fields are registered, so no field change can trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  /**
   * The initializer runs right after the super call. invalidateAll in the constructor then
   * overwrites the value with 1L.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
