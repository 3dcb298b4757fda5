/*
 * Binds a header layout of a LinearLayout holding one title TextView and keeps that view's text
 * and visibility in step with a title string. setTitle, or setVariable with id 2, stores the
 * title, sets a dirty bit and asks for a rebind; executeBindings later copies the title into the
 * view and sets its visibility. Bit 0x1 marks a title change and 0x2 a full invalidation, and the
 * view is updated when either is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class HeaderTextBinding extends HeaderItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills both slots from the layout alone: slot 0 is the root and
     * slot 1 the title.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout container;
    private long dirtyFlags = -1L;

    public HeaderTextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
            bindingComponent,
            root,
            2,
            sIncludes,
            sViewsWithIds
        ));
    }

    private HeaderTextBinding(
        DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        // The tags used to locate the title and the root are cleared once they are mapped.
        this.titleText.setTag(null);

        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        this.setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(
        int variableId,
        Object variable
    ) {
        // Any other id is rejected with false; the value is cast to String, so a non-String for id
        // 2 throws ClassCastException.
        if (2 == variableId) {
            this.setTitle(
                (String) variable
            );

            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId
    ) {
        return false;
    }

    @Override
    public void setTitle(
        String title
    ) {
        this.mTitle = title;

        synchronized (this) {
            dirtyFlags |= 0x1L;
        }

        // The bit is set under the lock before the rebind request so the pending pass sees this
        // change.
        notifyPropertyChanged(2);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        String titleValue;

        boolean titleEmpty = false;

        boolean titleVisibility = titleEmpty;
        boolean titleNull = false;
        int visibilityValue = 0;

        synchronized (this) {
            // The flags are read and cleared together under the lock, so a setTitle arriving
            // during the pass sets a fresh bit and gets its own rebind.
            dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0;
        }

        titleValue = mTitle;

        if (
            (dirtyFlags & 0x3L) != 0
        ) {
            titleNull = (titleValue == null);

            if (
                (dirtyFlags & 0x3L) != 0
            ) {
                if (titleNull) {
                    // Bits 0x4 and above are set only on the local copy to record the branch
                    // taken; only 0x4 is read again, to decide whether isEmpty may be called.
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
        }

        if (
            (dirtyFlags & 0x4L) != 0
        ) {
            if (titleValue != null) {
                titleEmpty = titleValue.isEmpty();
            }
        }

        // The title view is hidden when the title is null or empty.
        titleVisibility = (dirtyFlags & 0x3L) != 0
            ? titleNull ? true : titleEmpty
            : false;

        if (
            (dirtyFlags & 0x3L) != 0
        ) {
            if (titleVisibility) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
        }

        // For example a title of "" gives titleNull false, titleEmpty true and GONE, while "abc"
        // gives VISIBLE; null gives GONE without calling isEmpty.
        visibilityValue = titleVisibility ? View.GONE : View.VISIBLE;

        if (
            (dirtyFlags & 0x3L) != 0
        ) {
            TextViewBindingAdapter.setText(
                this.titleText,
                titleValue
            );

            this.titleText.setVisibility(visibilityValue);
        }
    }

}
