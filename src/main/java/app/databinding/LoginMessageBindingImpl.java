/*
 * Concrete binding for the login message layout; it captures the RelativeLayout root and six
 * id-bearing child views into the fields of LoginMessageBinding. The layout has no variables and
 * no observed fields. The dirty flag therefore only records whether a rebind is still due:
 * invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mapbox.maps.R;

public class LoginMessageBindingImpl extends LoginMessageBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    private final RelativeLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot 1 takes its id from the imported com.mapbox.maps.R. The other entries name the
        // app's R class in full because the simple name R refers to that import.
        sparseIntArray.put(R.id.content, 1);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.main_message, 2);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.description, 3);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.login_text_view, 4);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.main_image, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.sub_link, 6);
    }

    public LoginMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at index 0, plus the six ids listed in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));

    }
    private LoginMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the superclass parameter order: content 1, description 3, login text 4,
        // image 5, main message 2, sub link 6.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[4], (ImageView) bindings[5], (TextView) bindings[2], (TextView) bindings[6]);
        this.mDirtyFlags = -1L;
        RelativeLayout relativeLayout = (RelativeLayout)bindings[0];
        this.mboundView0 = relativeLayout;
        relativeLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings runs.
            return this.mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is changed by a rebind.
            this.mDirtyFlags = 0;
        }
    }
}
