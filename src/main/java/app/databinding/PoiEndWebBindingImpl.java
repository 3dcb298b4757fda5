/*
 * Binds a POI web page layout: a ConstraintLayout root, a CoordinatorLayout, an error view, a
 * PoiEndWebView, a balloon TextView, a WebViewFooter and an included status-bar space binding.
 * mapBindings fills a seven-slot array; slots 0 and 1 are found through their binding tags, slot 3
 * holds the included binding and the rest are mapped by id. The included binding is observed as
 * local field 0, whose changes set bit 0x1, while invalidateAll sets 0x2; executeBindings clears
 * both and flushes the included binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.app.navi.lsp.views.PoiEndWebView;
import jp.co.weltalin.android.app.navi.lsp.views.WebViewFooter;
import jp.co.weltalin.android.apps.map.R;

public class PoiEndWebBindingImpl extends PoiEndWebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(7);
        // The common_status_bar_space layout is included inside the root (slot 0), and its binding
        // lands in slot 3.
        includes.setIncludes(0, new String[]{"common_status_bar_space"}, new int[]{3}, new int[]{R.layout.common_status_bar_space});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.errorView, 2);
        viewsWithIds.put(R.id.poiWebView, 4);
        viewsWithIds.put(R.id.poiWebCloseBalloon, 5);
        viewsWithIds.put(R.id.footer, 6);
    }

    public PoiEndWebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private PoiEndWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed local field, the included placeholder handled in
        // onFieldChange.
        super(bindingComponent, root, 1
                , (CoordinatorLayout) bindings[1]
                , (View) bindings[2]
                , (WebViewFooter) bindings[6]
                , (TextView) bindings[5]
                , (PoiEndWebView) bindings[4]
                , (StatusBarSpaceBinding) bindings[3]
        );
        // The coordinator is not in viewsWithIds, so it was found in slot 1 through its binding
        // tag; clearing the tag leaves it untagged like the root.
        this.coordinator.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.placeholder);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the placeholder too makes a full rebind reach the included layout.
        placeholder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here as well.
        if (placeholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed down so LiveData observed by the included layout follows the same
        // lifecycle.
        placeholder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePlaceholder((StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangePlaceholder(StatusBarSpaceBinding Placeholder, int fieldId) {
        // Only fieldId 0 sets the 0x1 bit; any other id returns false and changes nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the child flushes, so a change raised during the flush sets
            // a bit for the next pass.
            dirtyFlags = 0;
        }
        executeBindingsOn(placeholder);
    }
}
