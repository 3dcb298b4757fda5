/*
 * Binds one via point row. Its title text shows the model's route place name, and clicks on the
 * row and on its delete view are routed through ClickHandler instances back to
 * _internalCallbackOnClick. Flag 1 asks the view model to select the via point at the model's
 * index and flag 2 asks it to delete it; both read the current model and view model at click time
 * and do nothing if either is null. setModel and setViewModel set dirty bits and request a rebind,
 * and executeBindings updates the title on model changes but attaches the listeners only on a full
 * rebind.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.apps.map.R;

public class ViaItemBinding2 extends ViaItemBinding implements callback.ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The two id-mapped views take slots 4 and 5; slot 0 is the root and slots 1 to 3 hold the
        // bound views, giving six slots.
        sViewsWithIds.put(R.id.via_icon, 4);
        sViewsWithIds.put(R.id.via_sort, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.view.View.OnClickListener removeClickListener;
    @NonNull
    private final android.view.View.OnClickListener editClickListener;
    // dirty flags: 0x1 model, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;
    @Override
    public final void _internalCallbackOnClick(final int flag, final android.view.View arg1) {
        switch(flag) {
            case 1: {
                // Fields are copied into locals first, so the null check and the call use the same
                // references even if a setter runs in between.
                final jp.co.weltalin.android.app.navi.lsp.models.ViaPoint model = this.model;
                final jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel = this.viewModel;
                final boolean viewModelNull = (viewModel != null);
                final boolean modelNull = (model != null);
                // A missing model or view model makes the click a no-op; otherwise the model's
                // index identifies which via point is selected.
                if (viewModelNull&&modelNull) {
                    viewModel.selectVia(model.getIndex());
                }
                break;
            }
            case 2: {
                final jp.co.weltalin.android.app.navi.lsp.models.ViaPoint model = this.model;
                final jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel = this.viewModel;
                final boolean viewModelNull = (viewModel != null);
                final boolean modelNull = (model != null);
                if (viewModelNull&&modelNull) {
                    // Same checks as case 1, but the index goes to deleteVia.
                    viewModel.deleteVia(model.getIndex());
                }
                break;
            }
        }
    }
    public ViaItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViaItemBinding2(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.root.setTag(null);
        this.viaDelete.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.removeClickListener = new callback.ClickHandler(this, 2);
        this.editClickListener = new callback.ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; it makes executeBindings both attach the listeners
                // and refresh the title.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 selects the model and 21 the view model; any other id returns false.
        if (20 == variableId) {
            setModel((jp.co.weltalin.android.app.navi.lsp.models.ViaPoint) variable);
        }
        else if (21 == variableId) {
            setViewModel((jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable jp.co.weltalin.android.app.navi.lsp.models.ViaPoint model) {
        this.model = model;
        synchronized(this) {
            // The 0x1 bit makes executeBindings refresh the title text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // The 0x2 bit is in neither mask that executeBindings tests, so a new view model
            // changes no view; the click handlers pick it up when they read this.viewModel.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelRoutePlaceName = null;
        jp.co.weltalin.android.app.navi.lsp.models.ViaPoint model = this.model;

        // 0x5 is model (0x1) or full rebind (0x4). The name stays null when the model or its route
        // place is null, and that null is then written to the title.
        if ((dirtyFlags & 0x5L) != 0) {


                if (model != null) {
                    // read model.routePlace
                    Place modelRoutePlace = model.getRoutePlace();


                    if (modelRoutePlace != null) {
                        // read model.routePlace.name
                        modelRoutePlaceName = modelRoutePlace.getName();
                    }
                }
        }
        // Listeners are attached only on a full rebind; later model or view model changes need not
        // reattach them, because the handlers read the fields at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.root.setOnClickListener(editClickListener);
            this.viaDelete.setOnClickListener(removeClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, modelRoutePlaceName);
        }
    }
}
