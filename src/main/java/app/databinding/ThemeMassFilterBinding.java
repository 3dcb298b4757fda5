/*
 * Binding for a theme filter panel whose root is a LinearLayout. Nine views with ids are mapped
 * into a ten-slot array and passed to the base class: the outside frame, the title space and
 * title, the close button, a separator, the scroll view, the check group, and the clear and apply
 * buttons. There are no variables or includes. The dirty flag only records a requested rebind,
 * which executeBindings clears without touching views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.apps.map.R;

public class ThemeMassFilterBinding extends ScrollableActionBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Ids take slots 1 to 9 and the root takes slot 0, so mapBindings is sized 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.theme_mass_out_of_filter_frame, 1);
        sViewsWithIds.put(R.id.theme_mass_filter_title_space, 2);
        sViewsWithIds.put(R.id.theme_mass_filter_title, 3);
        sViewsWithIds.put(R.id.theme_mass_filter_close_button, 4);
        sViewsWithIds.put(R.id.theme_mass_filter_separator, 5);
        sViewsWithIds.put(R.id.theme_mass_filter_scroll_view, 6);
        sViewsWithIds.put(R.id.filter_check_group, 7);
        sViewsWithIds.put(R.id.clear_filter, 8);
        sViewsWithIds.put(R.id.apply_filter, 9);
    }

    public ThemeMassFilterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ThemeMassFilterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Arguments follow base parameter order. apply_filter in slot 9 and clear_filter in slot 8
        // are cast to DrawableCenterTextView and passed first, and the frame in slot 1 is passed
        // last.
        super(bindingComponent, root, 0, (DrawableCenterTextView) bindings[9], (DrawableCenterTextView) bindings[8], (LinearLayout) bindings[7], (Button) bindings[4], (ScrollView) bindings[6], (View) bindings[5], (TextView) bindings[3], (View) bindings[2], (View) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root has been located, so its tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This requests the first rebind. hasPendingBindings then reports true until
        // executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                // Only 0 means up to date. Both -1 and 1 count as pending.
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id and value are accepted, and nothing is stored.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because localFieldCount is 0.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
