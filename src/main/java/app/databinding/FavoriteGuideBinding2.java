/*
 * Binds the favorite guide layout, whose views carry no data expressions, so it only maps views
 * and tracks a single dirty bit. mapBindings collects four views: the frame root in slot 0, the
 * swipe refresh layout in slot 1, the recycler view in slot 2 and the guide view in slot 3. The
 * constructor hands these to FavoriteGuideBinding. With no watched fields, executeBindings does
 * nothing beyond clearing the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public class FavoriteGuideBinding2 extends FavoriteGuideBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts, so mapBindings gets null here.
    sIncludes = null;

    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.swipe_refresh_layout, 1);
    sViewsWithIds.put(R.id.recycler_view_current_favorite, 2);
    sViewsWithIds.put(R.id.favorite_guide_view, 3);
  }

  /**
   * All bits are set at first; the constructor's invalidateAll then leaves only bit 0x1.
   */
  private long mDirtyFlags = -1L;

  public FavoriteGuideBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FavoriteGuideBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so nothing in this binding is observed for changes.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[0]
        , (jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        );
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so no change ever marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Only the flag is cleared; no view is updated.
        mDirtyFlags = 0;
    }
  }
}
