/*
 * Binds a search results screen: a coordinator root, an inner constraint layout holding an
 * included status bar space, and id-mapped views for back, the style switch buttons, a research
 * view, a result list and a progress area. No data variables are bound; the one observed field is
 * the included status bar binding. Invalidation, pending checks, the lifecycle owner and each bind
 * pass are forwarded to that child so it refreshes along with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class SearchResultsBinding2 extends SearchResultListFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Eleven slots: 0 coordinator root, 1 inner constraint layout, 2 status bar binding, 3 to
        // 10 id-mapped views. The include is registered on slot 1, not 0, because the included
        // layout sits inside that inner layout.
        INCLUDES = new ViewDataBinding.IncludedLayouts(11);
        INCLUDES.setIncludes(1, 
            new String[] {"common_status_bar_space"},
            new int[] {2},
            new int[] {R.layout.common_status_bar_space});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.back, 3);
        VIEW_ID_MAP.put(R.id.switchSearchResultStyleButtonGroup, 4);
        VIEW_ID_MAP.put(R.id.goToList, 5);
        VIEW_ID_MAP.put(R.id.goToGrid, 6);
        VIEW_ID_MAP.put(R.id.goToMap, 7);
        VIEW_ID_MAP.put(R.id.researchView, 8);
        VIEW_ID_MAP.put(R.id.resultView, 9);
        VIEW_ID_MAP.put(R.id.progressInjectorLayout, 10);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // variables
    private long mDirtyFlags = -1L;

    public SearchResultsBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, INCLUDES, VIEW_ID_MAP));
    }
    private SearchResultsBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 matches the single case in onFieldChange, the status bar at index 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.CheckedTextView) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (jp.co.weltalin.android.app.navi.lsp.views.searchresults.ResultListView) bindings[9]
            , (app.databinding.StatusBarSpaceBinding) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        // The inner layout's tag is reset to null after mapping, as the root's is.
        this.mboundView1.setTag(null);
        // Links the included status bar binding to this one as its container.
        setContainedBinding(this.statusBarSpace);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind; 0x1 is kept for status bar changes.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full refresh reaches the included layout.
        statusBarSpace.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts as pending here.
        if (statusBarSpace.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatusBar((app.databinding.StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusBar(app.databinding.StatusBarSpaceBinding StatusBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // The bit only keeps hasPendingBindings true until the next pass;
                    // executeBindings clears all bits without testing any of them.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child receives the same owner so both bindings follow one lifecycle.
        statusBarSpace.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the lock before the child runs, so a change during the child pass sets
            // a new bit for the next pass.
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(statusBarSpace);
    }
}
