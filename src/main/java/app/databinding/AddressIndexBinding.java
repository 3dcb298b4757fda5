/*
 * Binds a layout whose root LinearLayout holds a list and a top and a bottom arrow image, finding
 * the views once at construction; it has no bound variables. The public constructor has
 * mapBindings fill a four-slot array, and the private one casts each slot and hands it to the
 * parent. The dirty flag only records that a rebind was requested, and executeBindings just clears
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class AddressIndexBinding extends ListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.address_index_arrow_top, 1);
        sViewsWithIds.put(R.id.address_index_list, 2);
        sViewsWithIds.put(R.id.address_index_arrow_bottom, 3);
    }

    private long dirtyFlags = -1L;

    public AddressIndexBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
            bindingComponent,
            root,
            4,
            sIncludes,
            sViewsWithIds
        ));
    }

    private AddressIndexBinding(
        DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // The bottom arrow from slot 3 is passed before the top arrow from slot 1.
        super(bindingComponent,
            root,
            0,
            (ImageView) bindings[3],
            (ImageView) bindings[1],
            (LinearLayout) bindings[0],
            (ListView) bindings[2]
        );
        this.container.setTag(null);

        this.setRootTag(root);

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
    public boolean setVariable(
        int variableId,
        Object variable
    ) {
        return true;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId
    ) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
