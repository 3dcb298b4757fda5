/*
 * Binds a search history panel to its views, with no data. The mapping pass fills six slots from
 * the root view, using the five ids below. The private constructor passes the root
 * ConstraintLayout and the label, delete button, list and history button views to the base class.
 * Rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public class SearchHistoryBinding2 extends FragmentSearchResultListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids take slots 1 to 5; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.search_history_label_layout, 1);
        sparseIntArray.put(R.id.search_history_all_delete_button, 2);
        sparseIntArray.put(R.id.search_history_list, 3);
        sparseIntArray.put(R.id.search_history_layout, 4);
        sparseIntArray.put(R.id.search_history_button, 5);
    }

    public SearchHistoryBinding2(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private SearchHistoryBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The root from slot 0 is passed as the last base argument, after the five id-mapped views
        // in their own order.
        super(dataBindingComponent, view, 0, (TextView) objArr[2], (Button) objArr[5], (FrameLayout) objArr[1], (FrameLayout) objArr[4], (RecyclerView) objArr[3], (ConstraintLayout) objArr[0]);
        // Replaced by 1 in invalidateAll, so the first executeBindings has one pending pass to
        // clear.
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so this returns false for every change.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is accepted but ignored.
        return true;
    }
}
