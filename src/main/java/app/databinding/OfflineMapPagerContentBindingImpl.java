/*
 * Captures the offline map pager page views and shows or hides the two fragment containers
 * according to the view model. setViewModel and invalidateAll each set a dirty bit and request a
 * rebind. executeBindings then reads the home and work visibility from the model and applies them
 * to the first and second container. Nothing in the model is observed, so new values appear only
 * after another setViewModel or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.map.offline.top.pagercontent.OfflineMapViewPagerContentViewModel;
import jp.co.weltalin.android.apps.map.R;

public class OfflineMapPagerContentBindingImpl extends OfflineMapPagerContentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 and 2, the two fragment containers, are not in this id table; they are found
        // through their binding tags, as is the root in slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner, 3);
        sViewsWithIds.put(R.id.separator, 4);
        sViewsWithIds.put(R.id.navigation_button_list, 5);
        sViewsWithIds.put(R.id.expiration_message, 6);
    }
    // views
    private final ConstraintLayout rootLayout;

    public OfflineMapPagerContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OfflineMapPagerContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[6]
            , (RecyclerView) bindings[5]
            , (FragmentContainerView) bindings[1]
            , (FragmentContainerView) bindings[2]
            , (View) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the binding tags of the views found by tag.
        this.firstFragmentContainer.setTag(null);
        this.secondFragmentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 22 is accepted and forwarded to setViewModel; any other id returns
        // false, so the caller knows it was not applied.
        if (22 == variableId) {
            setViewModel((OfflineMapViewPagerContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(OfflineMapViewPagerContentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners of this binding with id 22 before the rebind is requested.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so a change arriving during this pass
            // sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfflineMapViewPagerContentViewModel viewModel = mViewModel;
        int homeVisibility = 0;
        int workVisibility = 0;

        // Mask 0x3 covers both the view model bit 0x1 and the invalidate bit 0x2. With a null
        // model both values stay 0, View.VISIBLE. For example, a model returning View.GONE (8) for
        // home hides the first container.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                homeVisibility = viewModel.getHomeVisibility();
                workVisibility = viewModel.getWorkVisibility();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.firstFragmentContainer.setVisibility(homeVisibility);
            this.secondFragmentContainer.setVisibility(workVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
