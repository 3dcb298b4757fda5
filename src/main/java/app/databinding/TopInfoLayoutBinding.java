/*
 * Binds an info row with an image, title, description and arrow inside a constraint layout, with
 * no data expressions. The constructor maps 6 views, clears and tags the root, then invalidates.
 * Later binding passes only reset the dirty flag, so the superclass view fields are its only
 * output.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class TopInfoLayoutBinding extends ConstraintItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_info_layout, 1);
        // The image and title ids come from the map library's R class rather than the app's, so
        // the layout's views must use those ids to be found.
        sViewsWithIds.put(com.mapbox.maps.R.id.image, 2);
        sViewsWithIds.put(com.mapbox.maps.R.id.title, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.arrow, 5);
    }

    private final LinearLayout rootLayout5;
    private long mDirtyFlags = -1L;

    public TopInfoLayoutBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private TopInfoLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // The casts follow the superclass parameter order: arrow, description, image, title, then
        // the container in slot 1.
        super(bindingComponent, view, 0, (ImageView) views[5], (TextView) views[4], (ImageView) views[2], (TextView) views[3], (ConstraintLayout) views[1]);
        // Slot 0 is the root LinearLayout, kept only so its tag can be cleared.
        this.rootLayout5 = (LinearLayout) views[0];
        this.rootLayout5.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
