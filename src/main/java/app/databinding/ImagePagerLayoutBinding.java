/*
 * Binds a pager screen whose root includes a shared status-bar-space layout, and passes the pager,
 * toolbar and title text to AbstractViewPagerToolbarBinding. mapBindings builds the plain views
 * and the included StatusBarSpaceBinding in one 5-slot array. The constructor registers the
 * included binding as contained. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to it, so the two bindings stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class ImagePagerLayoutBinding extends AbstractViewPagerToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The view in slot 0, the root, includes common_status_bar_space, and that layout's
        // binding is stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"common_status_bar_space"},
            new int[] {1},
            new int[] {R.layout.common_status_bar_space});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 2);
        sViewsWithIds.put(R.id.toolbar_text, 3);
        sViewsWithIds.put(R.id.image_view_pager, 4);
    }
    private final StatusBarSpaceBinding mIncludedBinding;
    private final android.widget.LinearLayout mRootLayout;

    public ImagePagerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root at 0, the included binding at 1 and the three mapped ids at 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ImagePagerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.imbryk.viewPager.LoopViewPager) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mIncludedBinding = (StatusBarSpaceBinding) bindings[1];
        // Links the included binding to this one as its container.
        setContainedBinding(this.mIncludedBinding);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Also invalidates the included binding, so its views refresh in the same round.
        mIncludedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here too.
        if (mIncludedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner.
        mIncludedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work after this binding's flag is cleared.
        executeBindingsOn(mIncludedBinding);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
