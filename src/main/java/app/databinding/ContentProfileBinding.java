/*
 * Binds a profile layout that has no data expressions: it only locates the root and five id-tagged
 * views and hands them to the superclass fields. Construction maps the views, tags the root and
 * invalidates, so the dirty flag goes from all bits set to 1. executeBindings just clears it, so
 * hasPendingBindings is true only until the first binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class ContentProfileBinding extends ListItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the array that mapBindings returns. Slot 0 is the root, so
        // the array holds 6 entries.
        sViewsWithIds.put(R.id.content_profile_link, 1);
        sViewsWithIds.put(R.id.content_profile_image, 2);
        sViewsWithIds.put(R.id.content_profile_name, 3);
        sViewsWithIds.put(R.id.content_profile_role, 4);
        sViewsWithIds.put(R.id.content_profile_description, 5);
    }

    private long mDirtyFlags = -1L;

    public ContentProfileBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private ContentProfileBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // The casts follow the superclass constructor's parameter order, not slot order, so slot 5
        // goes second. The 0 means no observable fields are watched.
        super(bindingComponent, view, 0, (LinearLayout) views[0], (TextView) views[5], (ImageView) views[2], (LinearLayout) views[1], (TextView) views[3], (TextView) views[4]);
        this.headerLayout.setTag(null);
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
