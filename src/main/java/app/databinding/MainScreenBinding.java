/*
 * Concrete binding for the main feature screen: a RelativeLayout root holding a CoordinatorLayout
 * that includes the common_fab layout, plus sixteen views mapped by id. The public constructor has
 * mapBindings fill nineteen slots. The private constructor hands them to MainFeatureBinding and
 * wires the included FabBinding in as a child. invalidateAll, hasPendingBindings, executeBindings
 * and setLifecycleOwner each also act on that child. No variables are declared, so a pass here
 * only runs the child's pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.CirclePageIndicator;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.app.navi.lsp.views.AppBarLayoutRecyclerView;
import jp.co.weltalin.android.apps.map.R;

public class MainScreenBinding extends MainFeatureBinding {

    /**
     * Nineteen entries, one per binding slot. Only slot 1 carries an include.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(19);
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the CoordinatorLayout, includes the common_fab layout. Its binding lands in slot
        // 2 and is cast to FabBinding in the constructor.
        sIncludes.setIncludes(1
            , new String[] {"common_fab"}
            , new int[] {2}
            , new int[] {R.layout.common_fab});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.fv_collapsing_toolbar, 5);
        sViewsWithIds.put(R.id.no_image_view, 6);
        sViewsWithIds.put(R.id.feature_view_pager, 7);
        sViewsWithIds.put(R.id.pager_indicator, 8);
        sViewsWithIds.put(R.id.fv_gradation, 9);
        sViewsWithIds.put(R.id.toolbar_layout, 10);
        sViewsWithIds.put(R.id.toolbar_text, 11);
        sViewsWithIds.put(R.id.border_view, 12);
        sViewsWithIds.put(R.id.footer_layout, 13);
        sViewsWithIds.put(R.id.route_search_layout, 14);
        sViewsWithIds.put(R.id.route_search_view, 15);
        sViewsWithIds.put(R.id.route_train_layout, 16);
        sViewsWithIds.put(R.id.route_train_text_view, 17);
        sViewsWithIds.put(R.id.error_and_progress_container, 18);
    }
    /**
     * Bit 0x1 marks a change reported by the included FabBinding, and bit 0x2 marks a full
     * invalidation. The initial -1 keeps hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout root;
    private final CoordinatorLayout coordinatorRoot;

    public MainScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private MainScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves local field 0, the id that onFieldChange maps to the
        // included FabBinding.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[4]
            , (View) bindings[12]
            , (FabBinding) bindings[2]
            , (FrameLayout) bindings[18]
            , (ViewPager) bindings[7]
            , (LinearLayout) bindings[13]
            , (CollapsingToolbarLayout) bindings[5]
            , (View) bindings[9]
            , (ImageView) bindings[6]
            , (CirclePageIndicator) bindings[8]
            , (AppBarLayoutRecyclerView) bindings[3]
            , (FrameLayout) bindings[14]
            , (DrawableCenterTextView) bindings[15]
            , (FrameLayout) bindings[16]
            , (DrawableCenterTextView) bindings[17]
            , (Toolbar) bindings[10]
            , (TextView) bindings[11]
        );
        // Registers the FabBinding as contained in this binding, so its rebind requests are routed
        // through this one.
        this.setContainedBinding(this.commonFab);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.coordinatorRoot = (CoordinatorLayout) bindings[1];
        this.coordinatorRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated as well, so it also rebinds on the pass that
        // requestRebind schedules.
        commonFab.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags may be clear while the child still has work, for example after
        // commonFab was invalidated on its own. Either case counts as pending.
        if (commonFab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included FabBinding. Any other id is ignored and reports no change.
        switch (localFieldId) {
            case 0 :
                return onCommonFabChanged((FabBinding) object, fieldId);
        }
        return false;
    }
    private boolean onCommonFabChanged(FabBinding CommonFab, int fieldId) {
        switch (fieldId) {
            // Field id 0 is a change to the whole object. It sets bit 0x1 and returns true so a
            // rebind follows. Any other field id is ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs the child's pending bindings inside this pass, which is how
        // queued changes to commonFab are applied.
        executeBindingsOn(commonFab);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes data with the same lifecycle owner as this
        // screen.
        this.commonFab.setLifecycleOwner(lifecycleOwner);
    }
}
