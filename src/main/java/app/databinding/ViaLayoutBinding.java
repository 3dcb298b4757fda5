/*
 * Binds the via-point editing screen to a ViaEditViewModel through two buttons. A list, dividers
 * and an included status-bar-space binding are also passed to AbstractRouteSearchBinding. The only
 * bindings are the two click listeners, installed once on the first full rebind. Each
 * ClickHandler's id selects dismiss or finishEditing in _internalCallbackOnClick, which reads the
 * current view model at click time. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings also forward to the included header binding, so the two rebind together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import jp.co.weltalin.android.apps.map.R;

public class ViaLayoutBinding extends AbstractRouteSearchBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The root in slot 0 includes common_status_bar_space, and its binding is stored in slot
        // 3.
        sIncludes.setIncludes(0, 
            new String[] {"common_status_bar_space"},
            new int[] {3},
            new int[] {R.layout.common_status_bar_space});
        // Slots 1 and 2, the two buttons, are found by their binding tags rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_via_background, 4);
        sViewsWithIds.put(R.id.edit_via_outback, 5);
        sViewsWithIds.put(R.id.via_recycler_list, 6);
        sViewsWithIds.put(R.id.divider_horizontal, 7);
        sViewsWithIds.put(R.id.divider_vertical, 8);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public ViaLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root at 0, the buttons at 1 and 2, the included binding at 3 and id-mapped
        // views at 4 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViaLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed local field, the header binding, which onFieldChange handles as case 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (StatusBarSpaceBinding) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        this.buttonAdd.setTag(null);
        setContainedBinding(this.headerBinding);
        this.buttonSearch.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Id 1, set on buttonAdd, leads to dismiss; id 2, set on buttonSearch, leads to
        // finishEditing.
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit, which alone causes the click listeners to be installed in
                // the next pass.
                mDirtyFlags = 0x4L;
        }
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 21 is the only variable id accepted; any other returns false.
        if (21 == variableId) {
            setViewModel((jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // This bit changes no view here, since the listeners fetch viewModel when clicked; the
            // pass it requests only runs the header's work.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedLayout(((StatusBarSpaceBinding) object), fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedLayout(StatusBarSpaceBinding App_Databinding_CommonStatusBarSpaceBinding, int fieldId) {
        // Only fieldId 0 sets the header bit and returns true so that a rebind follows; other ids
        // are ignored.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are set only on a full rebind; passes caused by a view-model or header change
        // skip this.
        if ((dirtyFlags & 0x4L) != 0) {
            this.buttonAdd.setOnClickListener(mCallback1);
            this.buttonSearch.setOnClickListener(mCallback2);
        }
        // Runs the header's pending work on every pass.
        executeBindingsOn(headerBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // With no view model the tap is ignored.
                if (viewModelJavaLangObjectNull) {


                    viewModel.dismiss();
                }
                break;
            }
            case 2: {
                jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.finishEditing();
                }
                break;
            }
        }
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header binding gets the same lifecycle owner.
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }
    // 0x1: header binding, 0x2: view model, 0x4: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
