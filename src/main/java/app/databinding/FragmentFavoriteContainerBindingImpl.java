/*
 * Binds a LinearLayout root that includes a toolbar layout and a favorite-list layout, each with
 * its own child binding. The constructor maps the inflated views into a three-slot array, hands
 * both child bindings to DualViewBinding, and then invalidates everything so the first pass runs.
 * dirtyFlags uses bit 0x1 for a toolbar change, 0x2 for a list change and 0x4 for a full
 * invalidate. executeBindings clears the flags and runs both children, and lifecycle owner and
 * pending-work checks are passed down to them too.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentFavoriteContainerBindingImpl extends DualViewBinding  {

        @Nullable
        private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
        @Nullable
        private static final android.util.SparseIntArray sViewsWithIds;
        static {
            // Sized 3 to match the slot array. Both includes sit inside slot 0, the root, and fill
            // slots 1 and 2 with their bindings.
            sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
            sIncludes.setIncludes(0, 
            new String[] {"common_toolbar", "fragment_favorite_list"},
            new int[] {1, 2},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.common_toolbar,
                jp.co.weltalin.android.apps.map.R.layout.fragment_favorite_list});
            // No views are looked up by id, so every slot comes from the root or an include.
            sViewsWithIds = null;
        }
        // views
        @NonNull
        private final android.widget.LinearLayout rootLayout;

        // dirty flag
        private  long dirtyFlags = -1L;
        public FragmentFavoriteContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
            // mapBindings returns the slots: 0 is the LinearLayout, 1 the toolbar binding and 2
            // the favorite-list binding.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
        }
        private FragmentFavoriteContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // A local field count of 2 gives the two included bindings ids 0 and 1, which
            // onFieldChange switches on.
            super(bindingComponent, root, 2
                , (CommonToolbarBinding) bindings[1]
                , (FavoriteGuideBinding) bindings[2]
                );
            // Links each child binding to this one as its container.
            setContainedBinding(this.toolbar);
            setContainedBinding(this.header);
            this.rootLayout = (android.widget.LinearLayout) bindings[0];
            // Clears the root's mapping tag, and setRootTag then stores this binding on root.
            this.rootLayout.setTag(null);
            setRootTag(root);
            // dirtyFlags starts at -1L with every bit set, and this call narrows it to the
            // full-invalidate bit and schedules the first pass.
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // The flags are replaced, not ORed, with bit 0x4, and each child is
                    // invalidated separately before the rebind is requested.
                    dirtyFlags = 0x4L;
            }
            toolbar.invalidateAll();
            header.invalidateAll();
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized(this) {
                    if (dirtyFlags != 0) {
                        return true;
                    }
            }
            if (toolbar.hasPendingBindings()) {
                return true;
            }
            if (header.hasPendingBindings()) {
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
            // Passes the owner to both children so their observers follow the same lifecycle.
            super.setLifecycleOwner(lifecycleOwner);
            toolbar.setLifecycleOwner(lifecycleOwner);
            header.setLifecycleOwner(lifecycleOwner);
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Ids follow the constructor order, 0 for the toolbar and 1 for the favorite list, and
            // any other id reports no change.
            switch (localFieldId) {
            case 0 :
                return onChangeCommonToolbar((CommonToolbarBinding) object, fieldId);
            case 1 :
                return onChangeFavoriteList((FavoriteGuideBinding) object, fieldId);
        }
        return false;
        }
        private boolean onChangeCommonToolbar(CommonToolbarBinding CommonToolbar, int fieldId) {
            // Only field id 0 sets bit 0x1 and returns true, which leads to a rebind; other field
            // ids are ignored.
            if (fieldId == 0) {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }
        private boolean onChangeFavoriteList(FavoriteGuideBinding FavoriteList, int fieldId) {
            // Follows the same rule as the toolbar, using bit 0x2.
            if (fieldId == 0) {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
        }

        @Override
        protected void executeBindings() {
            synchronized(this) {
                // The flags are cleared under the lock before the children run, so a change that
                // arrives during the pass sets a fresh bit.
                this.dirtyFlags = 0;
            }
            // Only the children have bindings to run; nothing is bound on the root itself.
            androidx.databinding.ViewDataBinding.executeBindingsOn(toolbar);
            androidx.databinding.ViewDataBinding.executeBindingsOn(header);
        }
}
