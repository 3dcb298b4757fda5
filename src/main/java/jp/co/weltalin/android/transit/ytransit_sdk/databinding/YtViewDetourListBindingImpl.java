/*
 * Binds the yt_view_detour_list views and keeps the three buttons' click listeners in step with
 * the Handlers variable. setHandlers and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock. If either bit was set,
 * it points the reload button at Handlers.onClickReload and both search buttons at onClickSearch
 * through two reusable listener wrappers. With no Handlers, all three listeners are set to null.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView;

public class YtViewDetourListBindingImpl extends YtViewDetourListBinding {

  /**
   * No included layouts are mapped for this layout.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps view ids to slots in the bindings array. Slots 0 to 3 are not listed; they hold the root
   * and the three buttons, whose tags the constructor clears after mapping.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.yt_progress_circular, 4);
    sViewsWithIds.put(R.id.yt_detour_list, 5);
    sViewsWithIds.put(R.id.yt_dia_info_list, 6);
    sViewsWithIds.put(R.id.yt_separator, 7);
    sViewsWithIds.put(R.id.yt_margin_top, 8);
    sViewsWithIds.put(R.id.yt_avoid_route, 9);
    sViewsWithIds.put(R.id.yt_avoid_route_items, 10);
    sViewsWithIds.put(R.id.yt_being_avoid_new_route, 11);
    sViewsWithIds.put(R.id.yt_being_avoid_new_route_items, 12);
    sViewsWithIds.put(R.id.yt_margin_middle, 13);
    sViewsWithIds.put(R.id.yt_being_avoid_route, 14);
    sViewsWithIds.put(R.id.yt_being_avoid_route_items, 15);
    sViewsWithIds.put(R.id.yt_error_area, 16);
    sViewsWithIds.put(R.id.yt_error_icon, 17);
    sViewsWithIds.put(R.id.yt_search_button_bottom_area, 18);
  }
  // views
  private final LinearLayout mboundView0;
  // variables
  private OnClickListenerImpl searchClickListener;
  private OnClickListenerImpl1 reloadClickListener;

  public YtViewDetourListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 19 is the array size, covering slots 0 through 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private YtViewDetourListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order must match the superclass constructor. For example, slot 2 becomes
    // ytReloadButton, slot 1 ytSearchButton and slot 3 ytSearchButtonBottom.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[9]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[15]
        , (LinearLayout) bindings[5]
        , (jp.co.weltalin.android.transit.ytransit_sdk.detour.DiaInfoListView) bindings[6]
        , (LinearLayout) bindings[16]
        , (ImageView) bindings[17]
        , (View) bindings[13]
        , (View) bindings[8]
        , (android.widget.ProgressBar) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (LinearLayout) bindings[18]
        , (View) bindings[7]
        );
    // Slot 0 is the layout root, kept privately because the base class exposes no field for it.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.ytReloadButton.setTag(null);
    this.ytSearchButton.setTag(null);
    this.ytSearchButtonBottom.setTag(null);
    setRootTag(root);
    // Schedules a first pass with bit 0x2, so the listeners get set even if setHandlers is never
    // called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment replaces any earlier bits with bit 1 alone; either bit triggers the
        // same work in executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Any set bit counts as pending work.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Only BR.handlers is accepted; any other id returns false. A value of the wrong type makes the
   * cast throw ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.handlers == variableId) {
      setHandlers((jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView.Handlers) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandlers(jp.co.weltalin.android.transit.ytransit_sdk.detour.YTDetourListView.Handlers Handlers) {
    // The field is written outside the lock; only the flag update is guarded.
    this.mHandlers = Handlers;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of the handlers property, then asks for a rebind that will run
    // executeBindings.
    notifyPropertyChanged(BR.handlers);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields are tracked; the local field count passed to the
    // base is 0.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the flags under the lock means a setHandlers call made during this pass
    // sets fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    YTDetourListView.Handlers mHandlers = this.mHandlers;
    OnClickListenerImpl handlersOnClickSearchAndroidViewViewAndroidViewViewOnClickListener = null;
    OnClickListenerImpl1 handlersOnClickReloadAndroidViewViewAndroidViewViewOnClickListener = null;

    // The mask 0x3 covers both flags. After invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so
    // the listeners are rebuilt.
    if ((dirtyFlags & 0x3L) != 0) {
        // When Handlers is null both local listeners stay null, which clears the click listeners
        // below.
        if (mHandlers != null) {
          // listener objects are created once and reused
          if (searchClickListener == null) {
              searchClickListener = new OnClickListenerImpl();
          }
          // setValue returns the wrapper itself for a non-null value.
          handlersOnClickSearchAndroidViewViewAndroidViewViewOnClickListener = searchClickListener.setValue(mHandlers);
          if (reloadClickListener == null) {
              reloadClickListener = new OnClickListenerImpl1();
          }
          handlersOnClickReloadAndroidViewViewAndroidViewViewOnClickListener = reloadClickListener.setValue(mHandlers);
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.ytReloadButton.setOnClickListener(handlersOnClickReloadAndroidViewViewAndroidViewViewOnClickListener);
      this.ytSearchButton.setOnClickListener(handlersOnClickSearchAndroidViewViewAndroidViewViewOnClickListener);
      // Both search buttons share one listener instance and so call the same onClickSearch.
      this.ytSearchButtonBottom.setOnClickListener(handlersOnClickSearchAndroidViewViewAndroidViewViewOnClickListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): handlers
      flag 1 (0x2L): null
    flag mapping end*/
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
    /**
     * The Handlers target; set by setValue before the wrapper is installed on a button.
     */
    private YTDetourListView.Handlers value;
    @Override
    public void onClick(android.view.View arg0) {
      // The clicked view is passed through to onClickReload.
      this.value.onClickReload(arg0);
    }

    /**
     * Returns null for a null value so the caller removes the listener rather than installing one
     * with no target.
     */
    public OnClickListenerImpl1 setValue(YTDetourListView.Handlers value) {
      this.value = value;
      return value == null ? null : this;
    }
  }
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private YTDetourListView.Handlers value;
    @Override
    public void onClick(android.view.View arg0) {
      // The clicked view is passed through to onClickSearch.
      this.value.onClickSearch(arg0);
    }

    /**
     * Same contract as the reload wrapper: it returns itself only for a non-null value.
     */
    public OnClickListenerImpl setValue(YTDetourListView.Handlers value) {
      this.value = value;
      return value == null ? null : this;
    }
  }
}
