/*
 * Binds an image card layout with a caption text and no data expressions, passing the located
 * views to the superclass fields. Construction maps 4 views, tags the root and calls
 * invalidateAll, which sets the flag to 1 and asks for a rebind. executeBindings then resets it to
 * 0, after which hasPendingBindings returns false until the next invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class ReviewImageBinding extends CardItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The number after each id is its slot in the mapped array; slot 0 is the root
        // FrameLayout.
        sViewsWithIds.put(R.id.reviewImageCardView, 1);
        sViewsWithIds.put(R.id.reviewImage, 2);
        sViewsWithIds.put(R.id.imageAddText, 3);
    }

    private final FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ReviewImageBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private ReviewImageBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Slots pass in reverse order, 3, 2, 1, to match the superclass constructor; the 0 is the
        // count of watched observable fields.
        super(bindingComponent, view, 0, (TextView) views[3], (ImageView) views[2], (CardView) views[1]);
        this.rootLayout = (FrameLayout) views[0];
        this.rootLayout.setTag(null);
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
