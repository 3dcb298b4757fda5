/*
 * Binds a map screen layout whose ConstraintLayout root holds a MapView, an ImageButton and a
 * YahooMapViewSightButton, all found by id. There are no included layouts, variables or observed
 * fields, so the dirty flag only records that a pass is due, and executeBindings simply clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mapbox.maps.MapView;

import jp.co.weltalin.android.app.map.map.YahooMapViewSightButton;
import jp.co.weltalin.android.apps.map.R;

public class MapSightBindingImpl extends ViewYahooMapBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Every bit is set until the constructor's invalidateAll sets just 0x1.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The root takes slot 0 and the three id-mapped views slots 1 to 3, which is why
        // mapBindings is given an array size of 4.
        viewsWithIds.put(R.id.map_view, 1);
        viewsWithIds.put(R.id.i_button, 2);
        viewsWithIds.put(R.id.sightButton, 3);
    }

    public MapSightBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private MapSightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange returns false for every input.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[2]
                , (MapView) bindings[1]
                , (YahooMapViewSightButton) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root was found through its layout tag; clearing it leaves the view untagged.
        this.rootLayout.setTag(null);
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
        // With nothing bound, the pass only resets the pending flag.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
