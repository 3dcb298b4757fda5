/*
 * Binds a layout of four CardViews, each holding an ImageView, inside a LinearLayout root that is
 * also handed to the superclass as the container. There are no variables, includes or observed
 * fields, so the dirty flag only marks that a pass is due and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class ReviewImagesBindingImpl extends CardGridBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Every bit is set until the constructor's invalidateAll sets just 0x1.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Each card takes an odd slot and its image the next even slot, filling slots 1 to 8 after
        // the root in slot 0, hence the array size of 9.
        viewsWithIds.put(R.id.reviewImage1CardView, 1);
        viewsWithIds.put(R.id.reviewImage1, 2);
        viewsWithIds.put(R.id.reviewImage2CardView, 3);
        viewsWithIds.put(R.id.reviewImage2, 4);
        viewsWithIds.put(R.id.reviewImage3CardView, 5);
        viewsWithIds.put(R.id.reviewImage3, 6);
        viewsWithIds.put(R.id.reviewImage4CardView, 7);
        viewsWithIds.put(R.id.reviewImage4, 8);
    }

    public ReviewImagesBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private ReviewImagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Images and cards go to the superclass in image-then-card pairs, and the root from slot 0
        // comes last as the container.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (CardView) bindings[1]
                , (ImageView) bindings[4]
                , (CardView) bindings[3]
                , (ImageView) bindings[6]
                , (CardView) bindings[5]
                , (ImageView) bindings[8]
                , (CardView) bindings[7]
                , (LinearLayout) bindings[0]
        );
        // The root was found through its layout tag; clearing it leaves the view untagged.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only resets the flag.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
