/*
 * Binds a walking-route detail layout whose views carry ids but no data expressions, so the
 * binding only exposes them through its parent's fields. The public constructor has mapBindings
 * fill fifteen slots, the root in slot 0 and fourteen id-mapped views in slots 1 to 14, and the
 * private constructor casts them and passes them to the parent in its parameter order. There are
 * no variables or observed fields, so a bind pass just clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class RouteWalkDetailBinding extends RouteWalkDetailBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // No included layouts, so only the id map is built.
        INCLUDES = null;
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.route_walk_detail_summary, 1);
        VIEW_ID_MAP.put(R.id.route_guide, 2);
        VIEW_ID_MAP.put(R.id.time_distance_layout, 3);
        VIEW_ID_MAP.put(R.id.imageView, 4);
        VIEW_ID_MAP.put(R.id.total_time_hour, 5);
        VIEW_ID_MAP.put(R.id.total_time_hour_label, 6);
        VIEW_ID_MAP.put(R.id.total_time_minute, 7);
        VIEW_ID_MAP.put(R.id.total_time_minute_label, 8);
        VIEW_ID_MAP.put(R.id.total_distance_kilometer, 9);
        VIEW_ID_MAP.put(R.id.total_distance_kilometer_label, 10);
        VIEW_ID_MAP.put(R.id.total_distance_meter, 11);
        VIEW_ID_MAP.put(R.id.total_distance_meter_label, 12);
        VIEW_ID_MAP.put(R.id.route_return, 13);
        VIEW_ID_MAP.put(R.id.route_navi_start, 14);
    }
    // variables
    private long mDirtyFlags = -1L;

    public RouteWalkDetailBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the root slot plus the fourteen ids put into VIEW_ID_MAP.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, INCLUDES, VIEW_ID_MAP));
    }
    private RouteWalkDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: bindings[4], the image view, goes first, and
        // the root from slot 0 goes fifth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // rootLayout is the parent field filled from slot 0; its tag is reset to null after
        // mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag bit marks the pending first rebind.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
