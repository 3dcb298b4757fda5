/*
 * Binds a notification settings screen. It has a root LinearLayout, a secondary LinearLayout
 * holding an included settings toolbar, and fifteen views looked up by id: switches, rows, borders
 * and a time text. The constructor fills an eighteen-slot array with mapBindings and passes those
 * fifteen views to FragmentSettingNotificationBinding. It keeps both layouts and the toolbar
 * binding as private fields. Nothing is observed, so dirtyFlags only uses bit 0x1 for a full
 * invalidate, and executeBindings clears it and runs the toolbar binding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentSettingNotificationBindingImpl extends FragmentSettingNotificationBinding  {

        @Nullable
        private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
        @Nullable
        private static final android.util.SparseIntArray sViewsWithIds;
        static {
            // The eighteen slots are: 0 for the root, 1 for the layout that holds the include, 2
            // for the toolbar include, and 3 to 17 for the ids below.
            sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
            sIncludes.setIncludes(1, 
            new String[] {"common_toolbar_setting"},
            new int[] {2},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.common_toolbar_setting});
            // Slot numbers must match the constructor's casts. For example,
            // switch_notification_all fills slot 3, which is passed as the second-to-last
            // argument.
            sViewsWithIds = new android.util.SparseIntArray();
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switch_notification_all, 3);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.notification_on_border, 4);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.notification_off_border, 5);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.notification_push_layout, 6);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switch_notification, 7);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.detail_setting_layout, 8);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switch_weather, 9);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.notification_time_layout, 10);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.setting_notification_time_textview, 11);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.setting_notification_navi_layout, 12);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switch_navi, 13);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.setting_notification_anti_crime_layout, 14);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switch_anti_crime, 15);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.setting_notification_closed_place_layout, 16);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switch_closed_place, 17);
        }
        // views
        @NonNull
        private final android.widget.LinearLayout rootLayout;
        @NonNull
        private final android.widget.LinearLayout secondaryLayout;
        /**
         * Kept here rather than in the superclass; it is the only child binding.
         */
        @Nullable
        private final ToolbarSettingBinding toolbarSetting;

        // dirty flag
        private  long dirtyFlags = -1L;
        public FragmentSettingNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
        }
        private FragmentSettingNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // A local field count of 0 means nothing is observed. Arguments follow the superclass
            // parameter order, not slot order.
            super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[8]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[4]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (android.widget.Switch) bindings[15]
                , (android.widget.Switch) bindings[17]
                , (android.widget.Switch) bindings[13]
                , (android.widget.Switch) bindings[7]
                , (android.widget.Switch) bindings[3]
                , (android.widget.Switch) bindings[9]
                );
            this.rootLayout = (android.widget.LinearLayout) bindings[0];
            this.rootLayout.setTag(null);
            // Slot 1 wraps the included toolbar, and its mapping tag is cleared like the root's.
            this.secondaryLayout = (android.widget.LinearLayout) bindings[1];
            this.secondaryLayout.setTag(null);
            this.toolbarSetting = (ToolbarSettingBinding) bindings[2];
            // Links the toolbar binding to this one as its container.
            setContainedBinding(this.toolbarSetting);
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // Bit 0x1 is the only flag. The toolbar is invalidated too, so both rebind in
                    // the same pass.
                    dirtyFlags = 0x1L;
            }
            toolbarSetting.invalidateAll();
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            // Checks its own flags first, then the toolbar child.
            synchronized(this) {
                    if (dirtyFlags != 0) {
                        return true;
                    }
            }
            if (toolbarSetting.hasPendingBindings()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean setVariable(int variableId, @Nullable Object variable) {
            // Stores nothing and returns true for any id.
            boolean variableSet = true;
                return variableSet;
        }

        @Override
        public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
            super.setLifecycleOwner(lifecycleOwner);
            // Passes the owner to the toolbar binding as well.
            toolbarSetting.setLifecycleOwner(lifecycleOwner);
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // The switch has no cases, matching the zero local fields, so every call returns
            // false.
            switch (localFieldId) {
        }
        return false;
        }

        @Override
        protected void executeBindings() {
            synchronized(this) {
                // Cleared under the lock before the toolbar runs, so a change during the pass is
                // kept.
                this.dirtyFlags = 0;
            }
            // The toolbar's pending bindings are the only work in a pass.
            androidx.databinding.ViewDataBinding.executeBindingsOn(toolbarSetting);
        }
}
