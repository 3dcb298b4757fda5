/*
 * Captures the route screen's views from a 29-slot array and keeps the rebinding state for two
 * included layouts. mapBindings fills the slots from two include entries and an id table. The
 * private constructor casts them into RouteBinding's constructor, links the included bindings and
 * schedules a first pass. Each pass only clears mDirtyFlags and runs routeInput and toolbarHeader.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.app.navi.lsp.fragments.route.RouteTabLayout;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetourLineView;

public class RouteBindingImpl extends RouteBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // The view in slot 1 contains an include of common_status_bar_space that becomes the
        // binding in slot 3, and the view in slot 2 contains one of layout_route_input in slot 4.
        sIncludes.setIncludes(1, new String[] {"common_status_bar_space"},
            new int[] {3},
            new int[] {R.layout.common_status_bar_space});
        sIncludes.setIncludes(2, new String[] {"layout_route_input"},
            new int[] {4},
            new int[] {R.layout.layout_route_input});
        // Slots 5 to 28 come from view ids; slots 0 to 4 are left to the root, the two include
        // parents and the included bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.route_summary_layout_container, 5);
        sViewsWithIds.put(R.id.route_detail_layout_container_medium, 6);
        sViewsWithIds.put(R.id.toolbar_layout, 7);
        sViewsWithIds.put(R.id.toolbar_up_button, 8);
        sViewsWithIds.put(R.id.toolbar_menu_button, 9);
        sViewsWithIds.put(R.id.toolbar_switch_start_goal, 10);
        sViewsWithIds.put(R.id.toolbar_add_via, 11);
        sViewsWithIds.put(R.id.up_button_detail, 12);
        sViewsWithIds.put(R.id.tab_layout, 13);
        sViewsWithIds.put(R.id.route_empty_state_layout, 14);
        sViewsWithIds.put(R.id.route_empty_state_text, 15);
        sViewsWithIds.put(R.id.route_error_layout, 16);
        sViewsWithIds.put(R.id.detour_line_view, 17);
        sViewsWithIds.put(R.id.error_symbol, 18);
        sViewsWithIds.put(R.id.route_error_title_text, 19);
        sViewsWithIds.put(R.id.route_error_hint1_text, 20);
        sViewsWithIds.put(R.id.route_error_hint2_text, 21);
        sViewsWithIds.put(R.id.reload_button, 22);
        sViewsWithIds.put(R.id.shadow_bottom_sheet, 23);
        sViewsWithIds.put(R.id.route_detail_layout_container, 24);
        sViewsWithIds.put(R.id.route_detail_start_walk_layout_container, 25);
        sViewsWithIds.put(R.id.start_navi, 26);
        sViewsWithIds.put(R.id.start_navi_image, 27);
        sViewsWithIds.put(R.id.start_navi_text, 28);
    }

    public RouteBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private RouteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 gives two observed local fields, ids 0 and 1, which onFieldChange routes to
        // separate flag bits. Slots are passed in the order the superclass constructor takes them,
        // not by slot number; e.g. slot 17 goes third.
        super(bindingComponent, root, 2
            , (RelativeLayout) bindings[2]
            , (StatusBarSpaceBinding) bindings[3]
            , (YTRouteDetourLineView) bindings[17]
            , (ImageView) bindings[18]
            , (PoiSearchResultBinding) bindings[4]
            , (TextView) bindings[22]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[24]
            , (RelativeLayout) bindings[6]
            , (LinearLayout) bindings[25]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (LinearLayout) bindings[16]
            , (TextView) bindings[19]
            , (FrameLayout) bindings[5]
            , (View) bindings[23]
            , (RelativeLayout) bindings[26]
            , (ImageView) bindings[27]
            , (TextView) bindings[28]
            , (RouteTabLayout) bindings[13]
            , (ImageButton) bindings[11]
            , (Toolbar) bindings[7]
            , (ImageButton) bindings[9]
            , (LinearLayout) bindings[1]
            , (ImageButton) bindings[10]
            , (ImageButton) bindings[8]
            , (ImageView) bindings[12]
            );
        // Clears the tag on three inherited views once captured, leaving their tag free for other
        // use.
        this.progressContainer.setTag(null);
        // Both bindings are linked as contained, so their rebind requests are routed through this
        // binding.
        setContainedBinding(this.routeInput);
        setContainedBinding(this.toolbarHeader);
        this.routeActionLayout.setTag(null);
        this.routeSearchLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x4 is the invalidate-all bit, above the two bits kept for the observed fields; both
     * included bindings are invalidated before one rebind is scheduled.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        routeInput.invalidateAll();
        toolbarHeader.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any own bit is set or either included binding has work; the children
     * are queried outside the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (routeInput.hasPendingBindings()) {
            return true;
        }
        if (toolbarHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables exist; every id is reported as set without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        routeInput.setLifecycleOwner(lifecycleOwner);
        toolbarHeader.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is cast to PoiSearchResultBinding and handled by onStatusBarChanged, and local
     * field 1 is cast to StatusBarSpaceBinding and handled by onRouteInputChanged. Returning true
     * lets the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onStatusBarChanged((PoiSearchResultBinding) object, fieldId);
            case 1 :
                return onRouteInputChanged((StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 sets bit 0x1; any other field id is ignored and returns false.
     */
    private boolean onStatusBarChanged(PoiSearchResultBinding statusBar, int fieldId) {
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
     * A change to any property of local field 1 sets bit 0x2; e.g. after invalidateAll (0x4),
     * changes on both fields give 0x7 until the next pass.
     */
    private boolean onRouteInputChanged(StatusBarSpaceBinding routeInput, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The flags are not read: every pass resets them and runs both included bindings, whichever
     * bit was set.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(routeInput);
        executeBindingsOn(toolbarHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): statusBar
        flag 1 (0x2L): routeInput
    flag mapping end*/
}
