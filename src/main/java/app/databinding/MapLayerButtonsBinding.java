/*
 * Binds the map layer button panel to its views, with no data. A static table gives each button or
 * container id a slot, and the library's mapping pass fills a 12-slot array from the root view.
 * The private constructor casts the slots to ImageView, FrameLayout, FullVisibleOnlyLayout or
 * ZoomView for the base class. The root itself is kept here in mboundView0, because the base class
 * does not receive it. Rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.FullVisibleOnlyLayout;
import jp.co.weltalin.android.app.navi.lsp.views.ZoomView;
import jp.co.weltalin.android.apps.map.R;

public class MapLayerButtonsBinding extends MapLayerButtonsBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Holds the root from slot 0; only its binding tag is cleared, and nothing else touches it.
     */
    private final FullVisibleOnlyLayout mboundView0;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The ids fill slots 1 to 11 in this order, but the base constructor takes them in a
        // different order, so a new id needs both a slot here and a matching cast below.
        sparseIntArray.put(R.id.topRightButtons, 1);
        sparseIntArray.put(R.id.layerButtonLayout, 2);
        sparseIntArray.put(R.id.layerButton, 3);
        sparseIntArray.put(R.id.trafficLayerButton, 4);
        sparseIntArray.put(R.id.rainLayerButton, 5);
        sparseIntArray.put(R.id.dimensionChangeLayerButton, 6);
        sparseIntArray.put(R.id.routeBalloonButton, 7);
        sparseIntArray.put(R.id.zoomView, 8);
        sparseIntArray.put(R.id.reloadButton, 9);
        sparseIntArray.put(R.id.naviWholeRouteButton, 10);
        sparseIntArray.put(R.id.sightButton, 11);
    }

    public MapLayerButtonsBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private MapLayerButtonsBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (ImageView) objArr[6], (ImageView) objArr[3], (FrameLayout) objArr[2], (ImageView) objArr[10], (ImageView) objArr[5], (ImageView) objArr[9], (ImageView) objArr[7], (ImageView) objArr[11], (FullVisibleOnlyLayout) objArr[1], (ImageView) objArr[4], (ZoomView) objArr[8]);
        // Overwritten with 1 by invalidateAll at the end of this constructor, which leaves one
        // pending rebind.
        this.mDirtyFlags = -1;
        FullVisibleOnlyLayout fullVisibleOnlyLayout = (FullVisibleOnlyLayout) objArr[0];
        this.mboundView0 = fullVisibleOnlyLayout;
        fullVisibleOnlyLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing it.
        return true;
    }
}
