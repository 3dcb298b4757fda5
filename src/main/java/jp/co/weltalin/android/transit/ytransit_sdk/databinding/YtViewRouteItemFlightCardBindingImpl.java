/*
 * Builds the flight-card binding from an inflated tree whose root is a ConstraintLayout with no id
 * of its own. The static table assigns fourteen view ids to slots 1 to 14, and mapBindings fills a
 * fifteen-slot array with the root at slot 0. The private constructor then casts each slot into
 * the parent's alphabetical parameter list. executeBindings writes to no view; one dirty flag,
 * guarded by the instance lock, only records whether a rebind was asked for.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public class YtViewRouteItemFlightCardBindingImpl extends YtViewRouteItemFlightCardBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.departure_time, 1);
        sViewsWithIds.put(R.id.departure_name, 2);
        sViewsWithIds.put(R.id.departure_airport_code, 3);
        sViewsWithIds.put(R.id.departure_barrier, 4);
        sViewsWithIds.put(R.id.flight_icon, 5);
        sViewsWithIds.put(R.id.arrival_time, 6);
        sViewsWithIds.put(R.id.arrival_name, 7);
        sViewsWithIds.put(R.id.arrival_airport_code, 8);
        sViewsWithIds.put(R.id.airport_code_barrier, 9);
        sViewsWithIds.put(R.id.air_company_logo, 10);
        sViewsWithIds.put(R.id.air_company_name, 11);
        sViewsWithIds.put(R.id.rail_name, 12);
        sViewsWithIds.put(R.id.separator, 13);
        // The highest slot is 14, so the array requested from mapBindings holds 15 entries, one
        // more for the root.
        sViewsWithIds.put(R.id.flight_price, 14);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public YtViewRouteItemFlightCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private YtViewRouteItemFlightCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked trace: the first parameter, airCompanyLogo, is slot 10, and the last, separator,
        // is slot 13. departureTime, the first id in the table, arrives tenth as slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (android.view.View) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so every field is set before invalidateAll marks the binding dirty and asks
        // for a rebind.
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
            // Any non-zero bit counts as pending; only executeBindings resets the word to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The field count passed to the parent is 0, so the empty switch always falls through to
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
