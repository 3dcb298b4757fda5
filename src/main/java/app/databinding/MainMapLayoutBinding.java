/*
 * Finds the views of the main map screen and passes them to AbstractMainLayoutBinding; these
 * include the map view, the bottom bar and two ViewStubs. mapBindings fills 20 slots from the
 * inflated root. Slot 0 is the coordinator root, and slot 1 has no id entry, so it is filled from
 * the view's binding tag. Each stub is wrapped in a ViewStubProxy so that its later inflation is
 * tied to this binding. There are no expressions, so a rebind pass clears the dirty bit and then
 * runs the bindings of any inflated stubs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class MainMapLayoutBinding extends AbstractMainLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.indoorFloorSelector, 2);
        sViewsWithIds.put(R.id.mapViewLayout, 3);
        // This id comes from the map library's R class rather than the app's.
        sViewsWithIds.put(com.mapbox.maps.R.id.mapView, 4);
        sViewsWithIds.put(R.id.map_container, 5);
        sViewsWithIds.put(R.id.notificationViewStub, 6);
        sViewsWithIds.put(R.id.rightContainer, 7);
        sViewsWithIds.put(R.id.rightContainerViewStub, 8);
        sViewsWithIds.put(R.id.iButton, 9);
        sViewsWithIds.put(R.id.photoCopyright, 10);
        sViewsWithIds.put(R.id.jamTime, 11);
        sViewsWithIds.put(R.id.iaTestTextView, 12);
        sViewsWithIds.put(R.id.nearMeContainer, 13);
        sViewsWithIds.put(R.id.top_card_container, 14);
        sViewsWithIds.put(R.id.handle, 15);
        sViewsWithIds.put(R.id.bottomSearchBarContainer, 16);
        sViewsWithIds.put(R.id.topCardBottomSearchBarView, 17);
        sViewsWithIds.put(R.id.top_card_layout, 18);
        sViewsWithIds.put(R.id.mainBottomBar, 19);
    }

    public MainMapLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 20 is one past the highest slot, 19; slot 1 has no entry above and comes from its view's
        // tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MainMapLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order; slots 6 and 8 are wrapped in ViewStubProxy
        // instead of being passed as raw ViewStubs.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[2]
            , (jp.co.weltalin.android.app.navi.lsp.views.OutlineTextView) bindings[11]
            , (jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation) bindings[19]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.mapbox.maps.MapView) bindings[4]
            , (jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[13]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6])
            , (jp.co.weltalin.android.app.navi.lsp.views.OutlineTextView) bindings[10]
            , (android.widget.FrameLayout) bindings[7]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[8])
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[18]
            );
        // constraintRoot is the view in slot 1, found by its tag; clearing that tag matches what
        // is done for the root below.
        this.constraintRoot.setTag(null);
        // Gives the proxy this binding as its container, so a binding created when the stub
        // inflates is linked here.
        this.notificationStub.setContainingBinding(this);
        this.rightContainerStub.setContainingBinding(this);
        this.coordinatorRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole flag and stands for a full rebind of this layout.
                mDirtyFlags = 0x1L;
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

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
        // the stubs only have a binding once they have been inflated
        if (this.notificationStub.getBinding() != null) {
            executeBindingsOn(this.notificationStub.getBinding());
        }
        if (this.rightContainerStub.getBinding() != null) {
            executeBindingsOn(this.rightContainerStub.getBinding());
        }
    }
    /**
     * Replaced with 0x1 by invalidateAll in the constructor, since this initializer runs before
     * the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
