/*
 * Binding for a search history screen. mapBindings fills nine slots, and slot 2 holds the binding
 * of a status-bar-space layout included inside the content container at slot 1. That child binding
 * is kept privately as mboundView1 and registered as contained. invalidateAll, hasPendingBindings,
 * executeBindings and setLifecycleOwner each handle this binding's single flag and then forward to
 * the child. localFieldCount is 0, so a property change inside the child never reaches
 * onFieldChange here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.apps.map.R;

public class SearchHistoryBinding extends SearchHistoryBindingBase  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * This child binding comes from slot 2. It is assigned in the constructor before
     * invalidateAll, which calls into it.
     */
    private final StatusBarSpaceBinding mboundView1;
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        sIncludes = new IncludedLayouts(9);
        // common_status_bar_space is included under the view in slot 1, and its binding is placed
        // in slot 2.
        sIncludes.setIncludes(1, new String[]{"common_status_bar_space"}, new int[]{2}, new int[]{R.layout.common_status_bar_space});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        // This id comes from a different R class than the others. The view it names becomes the
        // TextView in slot 4.
        sViewsWithIds.put(jp.co.weltalin.android.haas.R.id.toolbar_title, 4);
        sViewsWithIds.put(R.id.search_history_all_delete_button, 5);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 6);
        sViewsWithIds.put(R.id.search_history_list_recycler_view, 7);
        sViewsWithIds.put(R.id.error_container_layout, 8);
    }

    public SearchHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SearchHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Slots go in parameter order: the error container at slot 8 comes first, and the content
        // container at slot 1 is fifth.
        super(bindingComponent, root, 0, (FrameLayout) bindings[8], (TextView) bindings[5], (RecyclerView) bindings[7], (SwipeRefreshLayout) bindings[6], (LinearLayout) bindings[1], (Toolbar) bindings[3], (TextView) bindings[4]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (StatusBarSpaceBinding) bindings[2];
        // Registration ties the child's rebinds to this binding, which is why each method below
        // forwards to mboundView1.
        setContainedBinding(this.mboundView1);
        // The content container was collected because it holds the include, and its tag is cleared
        // like the root's.
        this.contentContainer.setTag(null);
        setRootTag(root);
        // This must run after mboundView1 is set, because invalidateAll invalidates the child as
        // well.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The child is marked dirty in the same call, so its views are refreshed on the next pass
        // too.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child makes the whole binding pending even when this binding's flag is already
        // 0.
        if (this.mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: there is no observed local field.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // The child's pending bindings run right after this binding's own flag is cleared.
        ViewDataBinding.executeBindingsOn(this.mboundView1);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child is given the same lifecycle owner as this binding.
        this.mboundView1.setLifecycleOwner(lifecycleOwner);
    }
}
