/*
 * Concrete binding for the favorites screen layout, whose root is a RelativeLayout that includes a
 * status bar space layout. The constructor maps the inflated views into a 12-slot array, hands
 * them to the superclass, and registers the included binding as a contained child. It has no
 * variables of its own; its work is keeping that child in step. Invalidation, pending checks,
 * lifecycle owner and execution are all forwarded to statusBarSpace, and a change reported by the
 * child marks this binding dirty.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class FavoriteListBindingImpl extends FavoriteListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The root in slot 0 includes common_status_bar_space, whose binding goes in slot 1; the
        // ids below take slots 2 to 11, giving the 12 slots passed to mapBindings.
        sIncludes.setIncludes(0, new String[] {"common_status_bar_space"}, new int[] {1}, new int[] {R.layout.common_status_bar_space});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.favorite_sort_and_filter_container, 2);
        sViewsWithIds.put(R.id.favorite_sort_text_view, 3);
        sViewsWithIds.put(R.id.favorite_filter_text_view, 4);
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.toolbar_layout, 6);
        sViewsWithIds.put(R.id.toolbar_text, 7);
        sViewsWithIds.put(R.id.tab_layout, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.login_favorite_guild_view, 10);
        sViewsWithIds.put(R.id.favorite_item_editor_submit_text_view, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // dirty flags: 0x1 included status bar binding, 0x2 full rebind
    private long mDirtyFlags = -1L;
    public FavoriteListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FavoriteListBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for observing the included status bar binding,
        // matching the single case in onFieldChange.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView) bindings[10]
            , (StatusBarSpaceBinding) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers the included binding as a child of this one so the runtime tracks it with this
        // binding.
        setContainedBinding(this.statusBarSpace);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child's pending work counts too, so this returns true even when only the included
        // layout needs a rebind.
        if (statusBarSpace.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated as well, so a full rebind refreshes both.
        statusBarSpace.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same lifecycle owner as this one.
        statusBarSpace.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatusBar((StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusBar(StatusBarSpaceBinding StatusBar, int fieldId) {
        // Only field id 0 sets the 0x1 bit; any other field id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // No view of this layout is bound directly; after the flags are cleared, only the included
        // binding's pending bindings run.
        ViewDataBinding.executeBindingsOn(statusBarSpace);
    }
}
