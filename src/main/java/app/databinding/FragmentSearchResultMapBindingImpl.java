/*
 * Binds a CoordinatorLayout screen that has a search bar, result-style buttons, a POI bottom sheet
 * and an included status-bar-space layout. The constructor maps the inflated views into a
 * twelve-slot array and passes ten of them to PoiCardBottomSheetBinding in a fixed order. It keeps
 * the root and content layouts itself. The only observed field is the included status-bar binding,
 * so dirtyFlags uses bit 0x1 for its changes and 0x2 for a full invalidate. executeBindings clears
 * the flags and then runs that child's bindings.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentSearchResultMapBindingImpl extends PoiCardBottomSheetBinding  {

        @Nullable
        private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
        @Nullable
        private static final android.util.SparseIntArray sViewsWithIds;
        static {
            // The twelve slots are: 0 for the root, 1 for the content layout, 3 for the include
            // placed inside slot 1, and 2 and 4 to 11 for the ids below.
            sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
            sIncludes.setIncludes(1, 
            new String[] {"common_status_bar_space"},
            new int[] {3},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.common_status_bar_space});
            // Each id sends its view to a fixed slot, and these slot numbers must match the
            // indexes cast in the constructor.
            sViewsWithIds = new android.util.SparseIntArray();
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.one_match_search_around, 2);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.back, 4);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.switchSearchResultStyleButtonGroup, 5);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.goToList, 6);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.goToGrid, 7);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.goToMap, 8);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.researchLayoutView, 9);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.searchBarView, 10);
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.bottomSheetView, 11);
        }
        // views
        @NonNull
        private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
        @NonNull
        private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

        // dirty flag
        private  long dirtyFlags = -1L;
        public FragmentSearchResultMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
            this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
        }
        private FragmentSearchResultMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // A local field count of 1 covers the status-bar binding, which gets id 0. Slots
            // follow the superclass parameter order, not numeric order; for example, slot 4 (back)
            // comes first and slot 11 (bottomSheetView) second. Swapping two of them would cast a
            // view to the wrong type.
            super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[4]
                , (jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView) bindings[11]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.CheckedTextView) bindings[8]
                , (android.view.View) bindings[2]
                , (android.widget.TextView) bindings[9]
                , (jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2) bindings[10]
                , (StatusBarSpaceBinding) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                );
            this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
            this.rootLayout.setTag(null);
            // Slot 1 holds the include and is kept here rather than passed to the superclass.
            this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
            this.contentLayout.setTag(null);
            // toolbarInclude is the only child binding; every other slot is a plain view.
            setContainedBinding(this.toolbarInclude);
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // Sets only the full-invalidate bit 0x2, then invalidates the child and
                    // schedules a rebind.
                    dirtyFlags = 0x2L;
            }
            toolbarInclude.invalidateAll();
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            // Checks its own flags first, then the status-bar child.
            synchronized(this) {
                    if (dirtyFlags != 0) {
                        return true;
                    }
            }
            if (toolbarInclude.hasPendingBindings()) {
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
            // Passes the owner to the included status-bar binding as well.
            toolbarInclude.setLifecycleOwner(lifecycleOwner);
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Id 0 is the only case, the included StatusBarSpaceBinding, and other ids report no
            // change.
            switch (localFieldId) {
            case 0 :
                return onChangeToolbarInclude((StatusBarSpaceBinding) object, fieldId);
        }
        return false;
        }
        private boolean onChangeToolbarInclude(StatusBarSpaceBinding ToolbarInclude, int fieldId) {
            // Field id 0 sets bit 0x1 and returns true so a rebind follows; other field ids are
            // ignored.
            if (fieldId == 0) {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }

        @Override
        protected void executeBindings() {
            synchronized(this) {
                // The flags are cleared before the child runs, so a change during the pass sets a
                // new bit and is not wiped.
                this.dirtyFlags = 0;
            }
            // Nothing is bound on this layout's own views, so only the child runs.
            androidx.databinding.ViewDataBinding.executeBindingsOn(toolbarInclude);
        }
}
