/*
 * Binds the route search screen, which has no variables of its own and two included layouts, one
 * from layout_route_search_toolbar and one from layout_route_search_history. The lifecycle owner,
 * pending-binding checks, invalidation and each binding pass are all passed on to both included
 * bindings. This class keeps only a small dirty bit set so that its own pass gets scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class RouteSearchBinding extends ScrollListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nineteen slots in all. Slot 0 holds an include whose binding lands in slot 2, and slot 1
        // holds one whose binding lands in slot 3; slots 4 to 18 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, 
            new String[] {"layout_route_search_toolbar"},
            new int[] {2},
            new int[] {R.layout.layout_route_search_toolbar});
        sIncludes.setIncludes(1, 
            new String[] {"layout_route_search_history"},
            new int[] {3},
            new int[] {R.layout.layout_route_search_history});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.start_and_goal_setting_container, 4);
        sViewsWithIds.put(R.id.start_goal_suggest, 5);
        sViewsWithIds.put(R.id.currentLocation, 6);
        sViewsWithIds.put(R.id.text_for_here, 7);
        sViewsWithIds.put(R.id.separator, 8);
        sViewsWithIds.put(R.id.on_the_map, 9);
        sViewsWithIds.put(R.id.text_for_map, 10);
        sViewsWithIds.put(R.id.address_header, 11);
        // The home entry's id comes from the Mapbox maps library's R class rather than the app's
        // own.
        sViewsWithIds.put(com.mapbox.maps.R.id.home, 12);
        sViewsWithIds.put(R.id.text_for_home, 13);
        sViewsWithIds.put(R.id.home_name, 14);
        sViewsWithIds.put(R.id.workplace, 15);
        sViewsWithIds.put(R.id.text_for_work, 16);
        sViewsWithIds.put(R.id.work_name, 17);
        sViewsWithIds.put(R.id.address_footer, 18);
    }

    /**
     * Bits 0x1 and 0x2 follow local field ids 0 and 1; invalidateAll sets 0x4. The constructor's
     * invalidateAll replaces the starting -1.
     */
    private long mDirtyFlags = -1L;

    public RouteSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private RouteSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass is given 2 local fields, matching the two ids handled in onFieldChange.
        // The include bindings come from slots 2 and 3 and are cast to their binding classes.
        super(bindingComponent, root, 2, (TextView) bindings[18], (TextView) bindings[11], (LinearLayout) bindings[6], (LinearLayout) bindings[12],
                (TextView) bindings[14], (LinearLayout) bindings[9], (RelativeLayout) bindings[0], (LinearLayout) bindings[1], (FragmentSearchResultListBinding) bindings[3],
                (View) bindings[8], (NestedScrollView) bindings[4], (ListView) bindings[5], (TextView) bindings[7], (TextView) bindings[13],
                (TextView) bindings[10], (TextView) bindings[16], (IncludedListBinding) bindings[2], (TextView) bindings[17], (LinearLayout) bindings[15]);
        this.headerLayout.setTag(null);
        this.footerLayout.setTag(null);
        // Links each include to this binding so that its passes run from this binding's pass.
        setContainedBinding(this.bannerInclude);
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
        bannerInclude.setLifecycleOwner(lifecycleOwner);
    }


    /**
     * Id 0 arrives with the FragmentSearchResultListBinding and id 1 with the IncludedListBinding.
     * Only fieldId 0 sets a bit and schedules a pass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0 :
                return onChangeToolbarViewModel((FragmentSearchResultListBinding) object, fieldId);
            case 1 :
                return onChangeHistoryViewModel((IncludedListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarViewModel(FragmentSearchResultListBinding ToolbarViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHistoryViewModel(IncludedListBinding HistoryViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarInclude);
        executeBindingsOn(bannerInclude);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        if (bannerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        toolbarInclude.invalidateAll();
        bannerInclude.invalidateAll();
        requestRebind();
    }

}
