/*
 * Binds a search-results list screen: a CoordinatorLayout root containing a content FrameLayout, a
 * results top view, a list container, a search bar, a filter toolbar, a RecyclerView and a
 * zero-matching view, all found by id. There are no variables, includes or observed fields, so the
 * dirty flag only marks that a pass is due and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mapbox.maps.R;

import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterToolbar;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsListTopView;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ZeroMatchingView;

public class SearchResultsBindingImpl2 extends FragmentSearchResultListModeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // views
    @NonNull
    private final CoordinatorLayout coordinatorRoot;
    /**
     * Every bit is set until the constructor's invalidateAll sets just 0x1.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The content id comes from the com.mapbox.maps.R class imported above, while the other
        // ids are qualified with the app's own R class; mapBindings looks for whichever integer
        // each id resolves to.
        viewsWithIds.put(R.id.content, 1);
        viewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.bottomSheetBar, 2);
        viewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.listContainer, 3);
        viewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.searchBarTopContainer, 4);
        viewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.filtersView, 5);
        viewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.list, 6);
        viewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.zeroMatchingView, 7);
    }

    public SearchResultsBindingImpl2(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // The root takes slot 0 and the seven id-mapped views slots 1 to 7, giving the array size
        // of 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private SearchResultsBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass signature rather than slot order, so each cast must stay
        // paired with its slot, for example the top view in slot 2 ahead of the content frame in
        // slot 1.
        super(bindingComponent, root, 0
                , (SearchResultsListTopView) bindings[2]
                , (FrameLayout) bindings[1]
                , (FilterToolbar) bindings[5]
                , (RecyclerView) bindings[6]
                , (LinearLayout) bindings[3]
                , (SearchBarView2) bindings[4]
                , (ZeroMatchingView) bindings[7]
        );
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        // The root was found through its layout tag; clearing it leaves the view untagged.
        this.coordinatorRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing bound, the pass only resets the pending flag.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
