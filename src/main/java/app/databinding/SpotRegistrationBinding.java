/*
 * Binds the spot registration screen, which has no variables and observes nothing. Its only bound
 * content is a status-bar spacer layout included inside the content LinearLayout. The lifecycle
 * owner, pending checks, invalidation and each pass are forwarded to that included binding, and
 * one dirty bit handles this class's own scheduling.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public class SpotRegistrationBinding extends RecyclerToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots. Slot 1, the content layout, holds the common_status_bar_space include,
        // whose binding lands in slot 2. Slots 3 to 7 are views found by id, and the container id
        // comes from jp.co.weltalin.android.haas.R.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"common_status_bar_space"},
            new int[] {2},
            new int[] {R.layout.common_status_bar_space});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(jp.co.weltalin.android.haas.R.id.container, 4);
        sViewsWithIds.put(R.id.nestedScrollView, 5);
        sViewsWithIds.put(R.id.registrationSpotRecyclerView, 6);
        sViewsWithIds.put(R.id.zeroRegistrationSpotImage, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Binding of the included status-bar spacer, taken from slot 2.
     */
    @NonNull
    private final StatusBarSpaceBinding mboundView1;
    /**
     * Only bit 0x1 is used; the constructor's invalidateAll replaces the starting -1.
     */
    private long mDirtyFlags = -1L;

    public SpotRegistrationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SpotRegistrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Given 0 local fields, so there are no observed fields for onFieldChange to handle.
        super(bindingComponent, root, 0, (FrameLayout) bindings[4], (NestedScrollView) bindings[5], (RecyclerView) bindings[6], (LinearLayout) bindings[1],
                (Toolbar) bindings[3], (ImageView) bindings[7]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (StatusBarSpaceBinding) bindings[2];
        // Links the spacer binding to this one so that its passes run through this binding's pass.
        setContainedBinding(this.mboundView1);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded so the spacer binding observes under the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView1);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

}
