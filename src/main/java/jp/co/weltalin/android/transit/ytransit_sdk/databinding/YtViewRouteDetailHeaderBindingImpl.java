/*
 * Concrete header binding that locates each view of the header layout once, by id, and hands them
 * to the parent constructor. A static table maps every view id to a slot in the array that
 * mapBindings fills, with slot 0 holding the root ConstraintLayout. Nothing is bound by
 * expression, so the dirty flag only records that a rebind was requested: invalidateAll sets it,
 * hasPendingBindings reports it and executeBindings clears it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.View;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteDetailHeaderBindingImpl extends YtViewRouteDetailHeaderBinding {

    /**
     * No layouts are included, so mapBindings receives null here.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view id to array slot; slots 1 to 27 must match the indices cast in the private
     * constructor, e.g. R.id.change_num is slot 20 and becomes the changeNum argument.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.time_layout, 1);
        sViewsWithIds.put(R.id.start_time, 2);
        sViewsWithIds.put(R.id.goal_time, 3);
        sViewsWithIds.put(R.id.total_time_layout, 4);
        sViewsWithIds.put(R.id.total_time_left_parenthesis, 5);
        sViewsWithIds.put(R.id.total_time_hour, 6);
        sViewsWithIds.put(R.id.total_time_hour_label, 7);
        sViewsWithIds.put(R.id.total_time_minute, 8);
        sViewsWithIds.put(R.id.total_time_minute_label, 9);
        sViewsWithIds.put(R.id.total_time_right_parenthesis, 10);
        sViewsWithIds.put(R.id.dia_adjusted_label, 11);
        sViewsWithIds.put(R.id.space, 12);
        sViewsWithIds.put(R.id.route_info_layout, 13);
        sViewsWithIds.put(R.id.total_price_title1, 14);
        sViewsWithIds.put(R.id.total_price_title2, 15);
        sViewsWithIds.put(R.id.total_price, 16);
        sViewsWithIds.put(R.id.total_price_label, 17);
        sViewsWithIds.put(R.id.total_price_midpoint, 18);
        sViewsWithIds.put(R.id.change_num_title, 19);
        sViewsWithIds.put(R.id.change_num, 20);
        sViewsWithIds.put(R.id.change_num_label, 21);
        sViewsWithIds.put(R.id.co2_leaf, 22);
        sViewsWithIds.put(R.id.co2_text, 23);
        sViewsWithIds.put(R.id.exhaust_text, 24);
        sViewsWithIds.put(R.id.exhaust_co2, 25);
        sViewsWithIds.put(R.id.exhaust_co2_unit, 26);
        sViewsWithIds.put(R.id.summary_layout, 27);
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x1 straight
     * away.
     */
    private long mDirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public YtViewRouteDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 28 slots: the root at 0 plus the 27 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is watched; the casts follow the parent's
        // parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Space) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (jp.co.weltalin.android.transit.ytransit_sdk.view.TextSizeAdjustLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared once the views are mapped, leaving it empty for other code.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so a later bind on that view finds this instance.
        setRootTag(root);
        // Marks a bind as pending right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, as there is no variable to mark separately.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the writers use, so a flag set on another thread is seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Stores nothing; true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to the views; clearing the flags only makes hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
}
