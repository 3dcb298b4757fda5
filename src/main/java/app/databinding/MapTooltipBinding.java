/*
 * Binding for a tooltip layout that has no variables, expressions or includes. A static id table
 * tells mapBindings which views to collect into an eight-slot array. The private constructor hands
 * those slots to the base class as typed views. The dirty-flag methods then only track whether a
 * rebind is due. Construction always ends with invalidateAll, so a rebind is requested at once,
 * and executeBindings only clears the flag because no view depends on data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mapbox.maps.R;

public class MapTooltipBinding extends MapTooltipBindingBase  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids use
     * slots 1 to 7 and mapBindings is asked for 8 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll replaces the value with 1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.dot, 2);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.emgTooltip, 3);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.closedTooltip, 4);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.reviewCampaignTooltip, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.reviewCampaignTooltipImage, 6);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.reviewCampaignTooltipClose, 7);
    }

    public MapTooltipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The root is slot 0 plus the seven mapped ids, which gives 8. This number must grow if an
        // id is added to the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private MapTooltipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Slots go in the base constructor's parameter order, not in index order. For example,
        // closedTooltip was mapped to slot 4, so bindings[4] is the first argument.
        super(bindingComponent, root, 0, (TextView) bindings[4], (ImageView) bindings[2], (TextView) bindings[3], (FrameLayout) bindings[1], (LinearLayout) bindings[5], (ImageView) bindings[7], (ImageView) bindings[6]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // mapBindings has already located the root, so its tag is cleared.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Both writes and reads of the flag happen under the instance lock, so a rebind
            // request and executeBindings see one consistent value.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                // This is true from construction until the first executeBindings resets the flag
                // to 0.
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored: any id and any value, null included, make it return true.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // Only the flag is reset; no view is touched because nothing here is bound.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
