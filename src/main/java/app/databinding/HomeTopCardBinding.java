/*
 * Binds the home top card layout to its views, with no data. A static table gives each view id a
 * slot, and the library's mapping pass fills a 14-slot array from the root view. The private
 * constructor then casts those slots to their widget types for the base class. There are no
 * variables and no observed fields, so a rebind only clears the dirty flag and never writes to a
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class HomeTopCardBinding extends HomeTopCardBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the mapped array; slot 0 is kept for the root, so 13 ids
     * plus the root give the 14 slots used below.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero means a rebind is pending; it is read and written only inside synchronized blocks.
     */
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.register_home, 1);
        sparseIntArray.put(R.id.topCardFunctionsContainer, 2);
        sparseIntArray.put(R.id.top_info_layout, 3);
        // Slot 4 is keyed by an id from the map library's R class, not the app's own.
        sparseIntArray.put(com.mapbox.maps.R.id.image, 4);
        sparseIntArray.put(R.id.topInfoTitle, 5);
        sparseIntArray.put(R.id.topInfoDescription, 6);
        sparseIntArray.put(R.id.top_info_image, 7);
        sparseIntArray.put(R.id.topInfoDivider, 8);
        sparseIntArray.put(R.id.for_you_container, 9);
        sparseIntArray.put(R.id.theme_map_list_container, 10);
        sparseIntArray.put(R.id.pickup_theme_container, 11);
        sparseIntArray.put(R.id.massThemeMapListContainer, 12);
        sparseIntArray.put(R.id.tempMargin, 13);
    }

    public HomeTopCardBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 14, sIncludes, sViewsWithIds));
    }

    private HomeTopCardBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (FrameLayout) objArr[9], (ImageView) objArr[4], (FrameLayout) objArr[12], (FrameLayout) objArr[11], (View) objArr[1], (View) objArr[13], (FrameLayout) objArr[10], (LinearLayout) objArr[0], (FrameLayout) objArr[2], (TextView) objArr[6], (View) objArr[8], (ImageView) objArr[7], (ConstraintLayout) objArr[3], (TextView) objArr[5]);
        // All bits start set; invalidateAll then overwrites the value with 1, so the binding
        // reports pending work until the first executeBindings.
        this.mDirtyFlags = -1;
        this.container.setTag(null);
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
        // Nothing is observed, so no change ever schedules a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every id by returning true, yet stores nothing and changes no view.
        return true;
    }
}
