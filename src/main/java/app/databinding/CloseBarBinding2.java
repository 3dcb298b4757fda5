/*
 * Binds a LinearLayout root that holds a text area, a close-button area and a close view, and
 * exposes them through the TextLayoutsBinding fields. The public constructor has mapBindings
 * collect four views into numbered slots. The private constructor casts those slots into place,
 * and invalidateAll then schedules one pass. The layout declares no variables or observed fields,
 * so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class CloseBarBinding2 extends TextLayoutsBinding {

    /**
     * There are no included layouts, so mapBindings needs only the id-to-slot table below, with
     * slot 0 as the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_area, 1);
        sViewsWithIds.put(R.id.close_button_area, 2);
        sViewsWithIds.put(R.id.close, 3);
    }
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true until a pass runs. Bit
     * 0x1 is the only bit set after that.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout root;

    public CloseBarBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CloseBarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[1]
        );
        this.root = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root. setRootTag then stores this binding on
        // the root so it can be looked up from the view.
        this.root.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Nothing is stored, yet any id is reported as accepted.
        return true;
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
}
