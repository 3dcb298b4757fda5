/*
 * Binds a layout with two top-level views, a FrameLayout and a LinearLayout, together with a
 * progress bar and back, forward, share, reload and close icons exposed through
 * AbstractIconGroupBinding. Because there are several roots, mapBindings and setRootTag take the
 * whole array, and the parent receives only the first root. No variables exist, so a rebind just
 * clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class WebToolbarBinding extends AbstractIconGroupBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 are the two top-level views, found by tag. Slots 2 to 7 are matched by
        // these ids.
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.forward, 4);
        sViewsWithIds.put(R.id.share, 5);
        sViewsWithIds.put(R.id.reload, 6);
        sViewsWithIds.put(R.id.close, 7);
    }
    /**
     * Bit 0x1 marks a full invalidation. The initial -1 keeps hasPendingBindings true until the
     * first pass.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout frameRoot;
    private final LinearLayout buttonBar;

    public WebToolbarBinding(DataBindingComponent bindingComponent, View[] roots) {
        // The eight slots are the two top-level views plus six views mapped by id.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }
    private WebToolbarBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The parent's order is back, close, forward, progress bar, reload and share, which is
        // slots 3, 7, 4, 2, 6 and 5.
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[7]
            , (ImageView) bindings[4]
            , (ProgressBar) bindings[2]
            , (ImageView) bindings[6]
            , (ImageView) bindings[5]
        );
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.buttonBar = (LinearLayout) bindings[1];
        this.buttonBar.setTag(null);
        // Tags every root with this binding, so the binding can be looked up from any of them.
        setRootTag(roots);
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
