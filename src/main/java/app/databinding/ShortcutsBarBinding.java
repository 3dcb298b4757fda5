/*
 * Binds a HorizontalScrollView whose LinearLayout container holds four TextViews, with ids
 * layoutAddress, layoutHome, layoutOffice and layoutRegistrationSpot. They are exposed through
 * AbstractInfoRowBinding. The public constructor has mapBindings place six views, and the private
 * one passes the text views and the container up in the parent's order. With no variables or
 * observed fields, a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class ShortcutsBarBinding extends AbstractInfoRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the HorizontalScrollView root, found without an id. Slots 1 to 5 are matched
        // by these ids.
        sViewsWithIds.put(R.id.topUiContainer, 1);
        sViewsWithIds.put(R.id.layoutAddress, 2);
        sViewsWithIds.put(R.id.layoutHome, 3);
        sViewsWithIds.put(R.id.layoutOffice, 4);
        sViewsWithIds.put(R.id.layoutRegistrationSpot, 5);
    }
    /**
     * Bit 0x1 marks a full invalidation. The initial -1 keeps hasPendingBindings true until the
     * first pass.
     */
    private long mDirtyFlags = -1L;
    private final HorizontalScrollView scrollRoot;

    public ShortcutsBarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ShortcutsBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matters: the parent takes the four TextViews first, from slots 2 to 5, and the
        // container from slot 1 last.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[1]
        );
        this.scrollRoot = (HorizontalScrollView) bindings[0];
        // Clears the tag mapBindings used on the root, and setRootTag then records this binding on
        // it.
        this.scrollRoot.setTag(null);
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
        // No variables exist, yet every id is reported as accepted and nothing is stored.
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
