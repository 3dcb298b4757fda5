/*
 * Binds the favorite-editor layout, which pulls in a toolbar and two list-item layouts as child
 * bindings, and holds no variables of its own. The constructor maps eleven view slots, passes the
 * typed views to the base class and registers three contained bindings. Invalidation, pending-work
 * checks, binding execution and the lifecycle owner are then forwarded to those three, always in
 * the same order, after this object's own dirty bits are handled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class FavoriteEditorBinding extends FavoriteEditorBaseBinding {
    /**
     * Slot 3 holds the toolbar include, slots 4 and 5 the two item includes, slots 6 to 10 the ids
     * in viewIds, and slots 0 to 2 the root and tagged containers.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(11);
    private static final SparseIntArray viewIds;
    /**
     * Bit 1 is set by local field 0, bit 2 by field 1, bit 4 by field 2 and bit 8 by
     * invalidateAll; all access is under this object's lock.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView1;
    private final LinearLayout mboundView2;

    static {
        includes.setIncludes(0, new String[]{"common_toolbar_without_status_bar"}, new int[]{3}, new int[]{R.layout.common_toolbar_without_status_bar});
        // One container in slot 2 includes two layouts, so their binding slots 4 and 5 are listed
        // in the same order as the layout names and resource ids.
        includes.setIncludes(2, new String[]{"item_search_result", "item_article_list"}, new int[]{4, 5}, new int[]{R.layout.item_search_result, R.layout.item_article_list});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.container_scroll_view, 6);
        viewIds.put(R.id.favorite_item_memo_edit_text, 7);
        viewIds.put(R.id.layout_added_poi_list, 8);
        viewIds.put(R.id.progress_bar_container, 9);
        viewIds.put(R.id.favorite_item_editor_submit_text_view, 10);
    }

    public FavoriteEditorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewIds));
    }

    private FavoriteEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching ids 0 to 2 in onFieldChange;
        // each cast here must agree with the slot numbers in the includes and viewIds tables.
        super(bindingComponent, root, 3, (ScrollView) bindings[6], (PlaceInfoBinding) bindings[5], (LinearLayout) bindings[2], (TextView) bindings[10], (EditText) bindings[7], (ContentListBinding) bindings[4], (LinearLayout) bindings[8], (FrameLayout) bindings[9], (ToolbarBinding4) bindings[3]);
        this.mDirtyFlags = -1;
        setContainedBinding(this.bottomBorder);
        this.bodyLayout.setTag((Object) null);
        setContainedBinding(this.searchInputBar);
        // mboundView1 takes slot 0 and mboundView2 takes slot 1.
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView1 = linearLayout;
        linearLayout.setTag((Object) null);
        LinearLayout linearLayout2 = (LinearLayout) bindings[1];
        this.mboundView2 = linearLayout2;
        linearLayout2.setTag((Object) null);
        setContainedBinding(this.searchOption);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.searchOption.hasPendingBindings() || this.searchInputBar.hasPendingBindings() || this.bottomBorder.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 is the invalidation bit, one step above the three child-change bits 1, 2 and 4;
            // assigning it discards those, and all three children are invalidated next.
            this.mDirtyFlags = 8;
        }
        this.searchOption.invalidateAll();
        this.searchInputBar.invalidateAll();
        this.bottomBorder.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 carries the PlaceInfoBinding, field 1 the ContentListBinding and field 2 the
        // ToolbarBinding4; an unknown id returns false without touching the flags.
        if (localFieldId == 0) {
            return onArticleListChanged((PlaceInfoBinding) object, fieldId);
        }
        if (localFieldId == 1) {
            return onSearchResultChanged((ContentListBinding) object, fieldId);
        }
        if (localFieldId != 2) {
            return false;
        }
        return onToolbarChanged((ToolbarBinding4) object, fieldId);
    }

    private boolean onToolbarChanged(ToolbarBinding4 toolbar, int fieldId) {
        // Only field id 0 marks a change and returns true so the base class schedules a rebind;
        // other ids from the toolbar are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onSearchResultChanged(ContentListBinding searchResult, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onArticleListChanged(PlaceInfoBinding articleList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view here takes a bound value, so after clearing the flags only the three contained
        // bindings run, in the order invalidateAll uses.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.searchOption);
        ViewDataBinding.executeBindingsOn(this.searchInputBar);
        ViewDataBinding.executeBindingsOn(this.bottomBorder);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // All three contained bindings get the same owner as this one, so any LiveData they
        // observe follows a single lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.searchOption.setLifecycleOwner(lifecycleOwner);
        this.searchInputBar.setLifecycleOwner(lifecycleOwner);
        this.bottomBorder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
