/*
 * Concrete binding for a related theme map list item that shows a MassThemeMapEntity's name in
 * titleText; the thumbnail and border images are held but never written. setEntity stores the
 * entity, marks it dirty and asks for a rebind, and executeBindings later reads the name and
 * writes it. setVariable routes variable id 2 to setEntity and rejects every other id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity;
import jp.co.weltalin.android.apps.map.R;

/**
 * Binds a MassThemeMapEntity's name to titleText. Bit 0x1 marks a new entity and 0x2 marks a full
 * rebind.
 */
public class RelatedThemeMapItemBinding2 extends RelatedThemeMapItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The thumbnail and border images have no expressions and get slots 2 and 3. Slot 0 is the
        // root and slot 1 is titleText.
        sViewsWithIds.put(R.id.relatedThemeMapThumbnailImageView, 2);
        sViewsWithIds.put(R.id.relatedThemeMapThumbnailBorderImageView, 3);
    }

    /**
     * Starts all ones, but the constructor's invalidateAll overwrites it with 0x2, so the first
     * executeBindings writes titleText.
     */
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    public RelatedThemeMapItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void setEntity(MassThemeMapEntity entity) {
        this.entity = entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses id 2, the same id setVariable accepts for the entity.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared together under the lock. A setEntity arriving during the
        // rebind therefore sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityName = null;
        MassThemeMapEntity entity = this.entity;

        // A null entity leaves entityName null, which empties titleText.
        if ((dirtyFlags & 0x3L) != 0) {

            if (entity != null) {
                // read entity.name
                entityName = entity.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, entityName);
        }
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

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setEntity((MassThemeMapEntity) variable);
        }
        else {
            // Returning false tells the caller this binding has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    private RelatedThemeMapItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes titleText, then the image from slot 3 (border), then slot 2
        // (thumbnail), so its parameter order is not slot order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // Only the root and titleText, the views touched by bindings, have their tags cleared.
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
