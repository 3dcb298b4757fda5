/*
 * Collects twenty-one id-mapped views, the root RelativeLayout, a CoordinatorLayout and one
 * included child binding into typed references, and keeps the child's binding state in step with
 * this one. mapBindings fills 24 slots, with the child binding at slot 2 inside the view at slot
 * 1. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on
 * includeTooltip, and child change notifications arrive through onFieldChange to set flag 0x1. No
 * expressions are bound here: a pass only clears mDirtyFlags and runs the child's bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class FeatureViewBinding extends PlaceDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdsByIndex;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(24);
        // The view at slot 1 hosts one included layout, tagged common_fab, whose binding goes into
        // slot 2; the 24 matches the bindings array size.
        includedLayouts.setIncludes(1, new String[] {"common_fab"}, new int[] {2}, new int[] {R.layout.common_fab});
        viewIdsByIndex = new SparseIntArray();
        // Ids start at 3 because slots 0 to 2 hold the root, the coordinator and the included
        // binding.
        viewIdsByIndex.put(R.id.recycler_view, 3);
        viewIdsByIndex.put(R.id.app_bar, 4);
        viewIdsByIndex.put(R.id.fv_collapsing_toolbar, 5);
        viewIdsByIndex.put(R.id.no_image_view, 6);
        viewIdsByIndex.put(R.id.feature_view_pager, 7);
        viewIdsByIndex.put(R.id.pager_indicator, 8);
        viewIdsByIndex.put(R.id.fv_gradation, 9);
        viewIdsByIndex.put(R.id.toolbar_layout, 10);
        viewIdsByIndex.put(R.id.toolbar_text, 11);
        viewIdsByIndex.put(R.id.border_view, 12);
        viewIdsByIndex.put(R.id.favorite_tool_tip_margin, 13);
        viewIdsByIndex.put(R.id.favorite_tool_tip, 14);
        viewIdsByIndex.put(R.id.footer_layout, 15);
        viewIdsByIndex.put(R.id.route_search_layout, 16);
        viewIdsByIndex.put(R.id.route_search_view, 17);
        viewIdsByIndex.put(R.id.route_train_layout, 18);
        viewIdsByIndex.put(R.id.route_train_text_view, 19);
        viewIdsByIndex.put(R.id.toast_favorite_container, 20);
        viewIdsByIndex.put(R.id.favorite_list_text_view, 21);
        viewIdsByIndex.put(R.id.error_and_progress_container, 22);
        viewIdsByIndex.put(R.id.feedbackUnderView, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

    public FeatureViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 slots: three fixed ones plus the 21 ids mapped from 3 to 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includedLayouts, viewIdsByIndex));
    }
    private FeatureViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed field: field 0 is includeTooltip. Each cast must agree with the slot its id has in
        // viewIdsByIndex, or inflation throws ClassCastException.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.view.View) bindings[12]
            , (FabBinding) bindings[2]
            , (android.widget.FrameLayout) bindings[22]
            , (jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView) bindings[21]
            , (jp.co.weltalin.android.app.navi.lsp.views.FloatTooltip) bindings[14]
            , (android.view.View) bindings[13]
            , (androidx.viewpager.widget.ViewPager) bindings[7]
            , (jp.co.weltalin.android.app.navi.lsp.closedplace.FeedbackUnderView) bindings[23]
            , (android.widget.LinearLayout) bindings[15]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (com.viewpagerindicator.CirclePageIndicator) bindings[8]
            , (jp.co.weltalin.android.app.navi.lsp.views.AppBarLayoutRecyclerView) bindings[3]
            , (android.widget.FrameLayout) bindings[16]
            , (jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView) bindings[17]
            , (android.widget.FrameLayout) bindings[18]
            , (jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView) bindings[19]
            , (android.widget.FrameLayout) bindings[20]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        // Needs includeTooltip from the superclass call. Registers it as field 0 so its changes reach
        // onChangeCommonFab.
        setContainedBinding(this.includeTooltip);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        // Slot 1, the view that hosts the include, is untagged the same way as the root.
        this.coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full-rebind flag; 0x1 belongs to includeTooltip.
                mDirtyFlags = 0x2L;
        }
        // Resets the child too, so a full rebind here also rebinds the included layout.
        includeTooltip.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock because the child keeps its own flags; pending work there
        // counts as pending here.
        if (includeTooltip.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts every variableId and stores nothing.
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the child so both bindings share one lifecycle.
        includeTooltip.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding registered in the constructor, is observed; any
        // other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonFab((FabBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonFab(FabBinding CommonFab, int fieldId) {
        // Only field id 0 marks flag 0x1; any other id returns false, telling the caller no rebind
        // is needed.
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
        // Runs on every pass whichever flag was set, so a pass started only by the child's 0x1
        // change still reaches it.
        ViewDataBinding.executeBindingsOn(includeTooltip);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeTooltip
        flag 1 (0x2L): null
    flag mapping end*/
}
