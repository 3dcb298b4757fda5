/*
 * Locates the date and time setting views and keeps the minimal rebinding state for a layout with
 * no expressions, variables or includes. The public constructor has mapBindings fill a 12-slot
 * array, and the private one casts slots 1 to 11 into the inherited fields. invalidateAll then
 * schedules a pass that only clears the single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

import jp.co.weltalin.android.haas.R;

public class DateTimeSettingBindingImpl extends DateTimeSettingBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is left for the root. For example, R.id.date_next_button goes to slot 10, which
        // the constructor casts to TextView and passes as dateNextButton. cancel_button is
        // resolved through the imported R class and the other ten through the fully qualified one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel_button, 1);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textView2, 2);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.date_time_setting_tabs, 3);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.tab_departure_time, 4);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.tab_arrival_time, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.time_picker, 6);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.set_current_time, 7);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.date_prev_button, 8);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.date_picker_button, 9);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.date_next_button, 10);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.submit_button, 11);
    }
    // views
    private final LinearLayout rootLayout;

    public DateTimeSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DateTimeSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (TabLayout) bindings[3]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[11]
            , (TabItem) bindings[5]
            , (TabItem) bindings[4]
            , (TextView) bindings[2]
            , (TimePicker) bindings[6]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root is found through its binding tag, which is cleared once captured.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the sole dirty bit 0x1 and schedules a rebind; hasPendingBindings stays true until
     * executeBindings resets the flags.
     */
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

    /**
     * No variables exist; every id is reported as set and nothing is stored.
     */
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
