/*
 * Finds the browser screen's views in an inflated layout and drives its rebinding. The public
 * constructor has mapBindings fill a 14-slot array from the include and id tables. The private one
 * casts the slots into the inherited fields, links the two included bindings and calls
 * invalidateAll for a first pass. No expressions are bound here, so each pass clears mDirtyFlags
 * and runs the status bar and toolbar bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.apps.map.R;

public class BrowserBindingImpl extends BrowserBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Slot 1, the body LinearLayout, contains two includes: common_status_bar_space becomes
        // the binding in slot 2 and common_toolbar_without_shadow the one in slot 3.
        sIncludes.setIncludes(1, new String[] {"common_status_bar_space", "common_toolbar_without_shadow"},
            new int[] {2, 3},
            new int[] {R.layout.common_status_bar_space,
            R.layout.common_toolbar_without_shadow});
        // Maps each view id to its array slot; e.g. R.id.browser_webview goes to slot 7, which the
        // private constructor casts to WebView and passes on as browserWebView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.browser_header, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.center_progress_bar_container, 6);
        sViewsWithIds.put(R.id.browser_webview, 7);
        sViewsWithIds.put(R.id.browser_footer, 8);
        sViewsWithIds.put(R.id.back_button, 9);
        sViewsWithIds.put(R.id.forward_button, 10);
        sViewsWithIds.put(R.id.reload_button, 11);
        sViewsWithIds.put(R.id.transition_to_poi, 12);
        sViewsWithIds.put(R.id.browser_error_container, 13);
    }
    // views
    private final RelativeLayout rootLayout;
    private final LinearLayout bodyLayout;
    private final StatusBarSpaceBinding statusBarBinding;

    public BrowserBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BrowserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only field 0 is handled in onFieldChange.
        super(bindingComponent, root, 1
            , (ImageView) bindings[9]
            , (FrameLayout) bindings[13]
            , (LinearLayout) bindings[8]
            , (FrameLayout) bindings[4]
            , (WebView) bindings[7]
            , (FrameLayout) bindings[6]
            , (ImageView) bindings[10]
            , (ProgressBar) bindings[5]
            , (ImageView) bindings[11]
            , (ToolbarLayoutBinding) bindings[3]
            , (DrawableCenterTextView) bindings[12]
            );
        // Slots 0 and 1 are not in the id table, so they are found through their binding tags,
        // which are cleared once the views are captured.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bodyLayout = (LinearLayout) bindings[1];
        this.bodyLayout.setTag(null);
        this.statusBarBinding = (StatusBarSpaceBinding) bindings[2];
        // Linking each included binding as contained routes its rebind requests through this
        // binding.
        setContainedBinding(this.statusBarBinding);
        setContainedBinding(this.includedToolbar);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x2 is the invalidate-all bit and replaces any pending bits; both included bindings are
     * invalidated too before one rebind is scheduled.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        statusBarBinding.invalidateAll();
        includedToolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has a dirty bit or either included binding does; the
     * children are queried outside the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (statusBarBinding.hasPendingBindings()) {
            return true;
        }
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables are declared here; every id is reported as set and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Forwards the owner so LiveData in both included layouts follows the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        statusBarBinding.setLifecycleOwner(lifecycleOwner);
        includedToolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0 is handled, as a toolbar change; returning true lets the base class
     * request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((ToolbarLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 sets bit 0x1, so a pending 0x2 plus a toolbar change gives 0x3 until the next
     * pass; any other field id returns false and schedules nothing.
     */
    private boolean onToolbarChanged(ToolbarLayoutBinding includedToolbar, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of any property
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bits are cleared before the included bindings run, so a change reported while they execute
     * sets a fresh bit for a later pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(statusBarBinding);
        executeBindingsOn(includedToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
