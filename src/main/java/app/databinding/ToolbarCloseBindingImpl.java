/*
 * Binds a small toolbar layout: a LinearLayout root with one TextView, found by the close id and
 * passed up to TextBinding. There are no includes and no observed fields, so dirtyFlags only
 * tracks bit 0x1 for a full invalidate. executeBindings just clears that bit, because nothing on
 * these views is bound.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ToolbarCloseBindingImpl extends TextBinding  {

        @Nullable
        private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
        @Nullable
        private static final android.util.SparseIntArray sViewsWithIds;
        static {
            sViewsWithIds = new android.util.SparseIntArray();
            // The view with id close fills slot 1, which the constructor casts to TextView.
            sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.close, 1);
        }
        // views
        @NonNull
        private final android.widget.LinearLayout rootLayout;

        // dirty flag
        private  long dirtyFlags = -1L;
        public ToolbarCloseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
            // Two slots: 0 for the root LinearLayout and 1 for the close view.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
        }
        private ToolbarCloseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // A local field count of 0 leaves onFieldChange with no id to handle.
            super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                );
            this.rootLayout = (android.widget.LinearLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
            // Narrows the initial -1L to bit 0x1, so hasPendingBindings stays true until the first
            // pass.
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // There is no child to invalidate, so only the flag is reset and a rebind
                    // scheduled.
                    dirtyFlags = 0x1L;
            }
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized(this) {
                    if (dirtyFlags != 0) {
                        return true;
                    }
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
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // The switch is empty, so every call returns false.
            switch (localFieldId) {
        }
        return false;
        }

        @Override
        protected void executeBindings() {
            // Clearing the flags is the whole pass, and hasPendingBindings returns false
            // afterwards.
            synchronized(this) {
                this.dirtyFlags = 0;
            }
        }
}
