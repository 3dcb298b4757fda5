/*
 * Binds a coordinator-based search layout holding three included bindings, one nested under the
 * view at slot 1 and two under slot 2, plus a bottom sheet bar, a scroll container, a list and an
 * empty-state text. The constructor registers all three includes as contained bindings, clears the
 * tags of the root, bottomLayout and topLayout, and schedules a rebind. Invalidation, pending
 * checks, the lifecycle owner and binding execution are fanned out to searchBox, registeredPlaces
 * and historyLayout in that order. Changes in those children arrive through onFieldChange as local
 * fields 0 to 2, and each sets its own dirty bit.
 */
package app.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public class SearchSuggestBinding2 extends SearchResultsBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve slots are used: the root at 0, the include at 4 nested in slot 1, the includes at
        // 5 and 6 nested in slot 2, and identified views at 3 and 7 to 11.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(
            1,
            new String[] {"layout_search_toolbar"},
            new int[] {4},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.layout_search_toolbar});
        sIncludes.setIncludes(
            2,
            new String[] {"search_top_horizontal_ui", "include_search_history"},
            new int[] {5, 6},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.search_top_horizontal_ui, jp.co.weltalin.android.apps.map.R.layout.include_search_history});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.suggest_theme_map_row, 3);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.bottomSheetBar, 7);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_container, 8);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.search_suggest_list, 9);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.divider, 10);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.tvEmptyView, 11);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public SearchSuggestBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SearchSuggestBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three observed local fields, one per included binding, matching the three
        // cases in onFieldChange.
        super(bindingComponent, root, 3
            , (jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsListTopView) bindings[7]
            , (android.view.View) bindings[10]
            , (app.databinding.ListPanelBinding) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (app.databinding.SearchBarBinding) bindings[4]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (android.widget.ListView) bindings[9]
            , (app.databinding.AbstractInfoRowBinding) bindings[5]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[11]
            );
        setContainedBinding(this.historyLayout);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bottomLayout.setTag(null);
        this.topLayout.setTag(null);
        setContainedBinding(this.searchBox);
        setContainedBinding(this.registeredPlaces);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the whole-layout bit, and bits 0x1, 0x2 and 0x4 belong to the three
                // included bindings, so after invalidateAll followed by a history change the flags
                // read 0x8 | 0x4 = 0xC.
                mDirtyFlags = 0x8L;
        }
        searchBox.invalidateAll();
        registeredPlaces.invalidateAll();
        historyLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked in turn and the first pending one ends the check, so this returns
        // false only when the own flags are 0 and none of the three has work.
        if (searchBox.hasPendingBindings()) {
            return true;
        }
        if (registeredPlaces.hasPendingBindings()) {
            return true;
        }
        if (historyLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        searchBox.setLifecycleOwner(lifecycleOwner);
        registeredPlaces.setLifecycleOwner(lifecycleOwner);
        historyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each cast must match the type of the child registered for that local field, and an id
        // outside 0 to 2 is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSearchToolbar((app.databinding.ListPanelBinding) object, fieldId);
            case 1 :
                return onChangeSearchTopUi((app.databinding.SearchBarBinding) object, fieldId);
            case 2 :
                return onChangeSearchHistory((app.databinding.AbstractInfoRowBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchToolbar(app.databinding.ListPanelBinding SearchToolbar, int fieldId) {
        // Field id 0 marks bit 0x1, and other ids are ignored; the two methods below follow the
        // same rule with 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSearchTopUi(app.databinding.SearchBarBinding SearchTopUi, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSearchHistory(app.databinding.AbstractInfoRowBinding SearchHistory, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are reset first, so a child change arriving while the three children execute
            // sets a fresh bit and stays pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(searchBox);
        executeBindingsOn(registeredPlaces);
        executeBindingsOn(historyLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchToolbar
        flag 1 (0x2L): searchTopUi
        flag 2 (0x4L): searchHistory
        flag 3 (0x8L): null
    flag mapping end*/
}
