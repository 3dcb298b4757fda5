/*
 * Binds a layout holding an icon and a text view to its views, with no data. The mapping pass
 * fills three slots from the root view. The private constructor passes the root FrameLayout, the
 * icon and the text to the base class. Rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class ViewDetailTimeBinding extends ItemPoiSearchResultBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        // The icon and text ids take slots 1 and 2; the root FrameLayout is slot 0.
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.view_detail_section_time_icon, 1);
        sparseIntArray.put(R.id.view_detail_section_time_text, 2);
    }

    public ViewDetailTimeBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private ViewDetailTimeBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Base arguments follow slot order: root, icon, text.
        super(dataBindingComponent, view, 0, (FrameLayout) objArr[0], (ImageView) objArr[1], (TextView) objArr[2]);
        // Overwritten with 1 by invalidateAll, so construction leaves exactly one pending pass.
        this.mDirtyFlags = -1;
        this.thumbnailContainer.setTag(null);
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
        // No field is observed, so this returns false for every change.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Every id is accepted, and nothing is stored.
        return true;
    }
}
