/*
 * Binding for a page whose scroll view holds one included layout. mapBindings fills six slots, and
 * slot 2 holds the binding of item_mypage_scrollview, which the base class keeps as statusBar.
 * That child is registered as a contained binding. Invalidation, pending checks, execution and the
 * lifecycle owner are all forwarded to it. mDirtyFlags uses value 2 for a full invalidate and bit
 * 1 for a change the child reports, and executeBindings clears both before running the child's
 * bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.apps.map.R;

public class MyPageBinding extends SwipeRefreshBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    @NonNull
    private final NestedScrollView scrollView;

    static {
        // The layout is included inside the view in slot 1, the scroll view, and its binding is
        // put in slot 2. IncludedLayouts is sized to the same six slots that mapBindings fills.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(1, new String[]{"item_mypage_scrollview"}, new int[]{2}, new int[]{R.layout.item_mypage_scrollview});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.toolbar_text, 4);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 5);
    }

    public MyPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private MyPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // A localFieldCount of 1 reserves local field 0 for the included child, and onFieldChange
        // handles that field. The slots are again passed in parameter order: root first, then the
        // child at slot 2, then the views at slots 5, 3 and 4.
        super(bindingComponent, root, 1, (RelativeLayout) bindings[0], (RecyclerListBinding) bindings[2], (SwipeRefreshLayout) bindings[5], (Toolbar) bindings[3], (TextView) bindings[4]);
        this.container.setTag(null);
        // Registering the child makes its property changes come back here through onFieldChange as
        // local field 0.
        setContainedBinding(this.statusBar);
        this.scrollView = (NestedScrollView) bindings[1];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 marks a full invalidate. If the child then reports a change, the |= 1 in
            // onChildChanged makes the value 3, and executeBindings resets it to 0.
            this.mDirtyFlags = 2;
        }
        // The child is invalidated too, so its own views refresh in the same pass.
        this.statusBar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is checked outside this binding's lock. A pending child still counts when this
        // binding's own flags are 0.
        if (this.statusBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The object is cast to the child binding type because field 0 was reserved for
                // it.
                return onChildChanged((RecyclerListBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChildChanged(RecyclerListBinding child, int childPropertyId) {
        // Only property id 0, which the library uses for "all properties", marks this binding
        // dirty. Any other id returns false and leaves the flags unchanged.
        if (childPropertyId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // executeBindingsOn runs the child's pending bindings now rather than waiting for a
        // separate rebind of the child.
        ViewDataBinding.executeBindingsOn(this.statusBar);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child is given the same owner, so both bindings follow one lifecycle.
        this.statusBar.setLifecycleOwner(lifecycleOwner);
    }
}
