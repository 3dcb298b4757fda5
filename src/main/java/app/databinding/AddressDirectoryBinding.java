/*
 * Binds a list page layout to its views and keeps one included layout in step with it. The public
 * constructor has mapBindings collect five views from the root: the included index bar layout in
 * slot 2, nested in the frame at slot 1, the toolbar layout in slot 3 and the list in slot 4. It
 * passes them to ListPageBinding. mDirtyFlags records pending work, with 0x2 for a full
 * invalidation and 0x1 when the included binding reports a change. executeBindings clears the
 * flags and rebinds includedStatusBar, and invalidateAll, hasPendingBindings and setLifecycleOwner
 * are all forwarded to that included binding as well.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class AddressDirectoryBinding extends ListPageBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Five binding slots; slot 1 (the frame) holds one include, whose binding lands in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(1, new String[] {"address_directory_index_bar"}, new int[] {2}, new int[] {R.layout.address_directory_index_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_layout, 3);
    sViewsWithIds.put(R.id.list, 4);
  }

  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's
   * invalidateAll narrows it to the full-rebind bit.
   */
  private long mDirtyFlags = -1L;

  private final android.widget.FrameLayout container2;

  public AddressDirectoryBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AddressDirectoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ListBinding) bindings[2]
        , (android.widget.ListView) bindings[4]
        , (android.widget.RelativeLayout) bindings[0]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        );
    // Makes this binding the container of the included one, so the two are linked for rebinding.
    setContainedBinding(this.includedStatusBar);
    this.container2 = (android.widget.FrameLayout) bindings[1];
    this.container2.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs the flags, because a full rebind covers any single pending
        // change.
        mDirtyFlags = 0x2L;
    }
    // The included layout is invalidated too, since executeBindings only runs its rebind and does
    // not mark it dirty.
    includedStatusBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included binding also counts as pending here.
    if (includedStatusBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    includedStatusBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the only watched field; any other id reports no change.
        return onIndexBarChanged((ListBinding) object, fieldId);
    }
    return false;
  }
  private boolean onIndexBarChanged(ListBinding IndexBar, int fieldId) {
    switch (fieldId) {
      // 0 means every property of the included binding changed
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Cleared under the lock before the included rebind runs, so a change flagged during the
        // rebind sets a bit again and is not lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(includedStatusBar);
  }
}
