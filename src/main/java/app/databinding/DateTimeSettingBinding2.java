/*
 * Wraps thirteen views of one layout plus its root LinearLayout in typed references for the
 * superclass, without binding any data. mapBindings fills a 14-slot array from the root, the
 * private constructor casts the slots and passes them on, and the dirty-flag methods coordinate
 * through mDirtyFlags under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.haas.R;

public class DateTimeSettingBinding2 extends TimePickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdsByIndex;
    static {
        // Keys are view ids and values slots 1 to 13; slot 0 is kept for the root.
        viewIdsByIndex = new SparseIntArray();
        viewIdsByIndex.put(R.id.cancel_button, 1);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.textView2, 2);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.date_time_setting_tabs, 3);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.tab_departure_time, 4);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.tab_arrival_time, 5);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.tab_last_train, 6);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.tab_first_train, 7);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.time_picker, 8);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.set_current_time, 9);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.date_prev_button, 10);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.date_picker_button, 11);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.date_next_button, 12);
        viewIdsByIndex.put(jp.co.weltalin.android.apps.map.R.id.submit_button, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout root;

    public DateTimeSettingBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 = root slot 0 plus thirteen id slots; no layouts are included, hence null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewIdsByIndex));
    }
    private DateTimeSettingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in superclass-parameter order (bindings[1], then 12, 11, 10, ...); a slot
        // whose view has another type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[13]
            , (com.google.android.material.tabs.TabItem) bindings[5]
            , (com.google.android.material.tabs.TabItem) bindings[4]
            , (com.google.android.material.tabs.TabItem) bindings[7]
            , (com.google.android.material.tabs.TabItem) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TimePicker) bindings[8]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        // Drops the mapping tag on the root, then registers this binding on it through setRootTag.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0, replacing the all-ones initial value; requestRebind then
                // schedules executeBindings.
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
        // Every variableId returns true and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags and binds nothing; afterwards hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
