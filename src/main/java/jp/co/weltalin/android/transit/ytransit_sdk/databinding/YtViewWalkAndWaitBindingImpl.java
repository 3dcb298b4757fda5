/*
 * Binds the walk-and-wait layout and wires a click on its inner LinearLayoutCompat to the
 * handlers' onClickWalk. mapBindings fills four slots: the root, the inner layout, and the walk
 * and wait minute text views. setHandlers raises flag 0x1 and invalidateAll raises 0x2.
 * executeBindings takes and clears the flags under a lock and, if either bit was set, installs or
 * removes the click listener. A single listener object is created lazily and reused, and each pass
 * points it at the current handlers.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToWaitView;

public class YtViewWalkAndWaitBindingImpl extends YtViewWalkAndWaitBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 0 and 1 are not listed here. mapBindings fills them for the root and for the inner
   * layout that carries the click binding.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.walk_minute, 2);
    sViewsWithIds.put(R.id.wait_minute, 3);
  }
  private final LinearLayoutCompat mboundView1;
  private final LinearLayoutCompat mboundView0;
  // cached click listener forwarding to handlers.onClickWalk
  private OnClickListenerImpl mHandlersOnClickWalkAndroidViewViewOnClickListener;

  public YtViewWalkAndWaitBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private YtViewWalkAndWaitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // waitMinute is bindings[3] and walkMinute is bindings[2], given in the parent's parameter
    // order rather than by index.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[3]
        , (AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayoutCompat) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 2L is the invalidate-all bit. It is separate from the handlers bit 0x1, and both fall
        // under the 0x3 mask in executeBindings.
        mDirtyFlags = 2L;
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
      // Only BR.handlers is accepted. Any other id returns false, which tells the caller the
      // variable was not consumed.
      if (BR.handlers == variableId) {
          setHandlers((WalkToWaitView.Handlers) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  public void setHandlers(WalkToWaitView.Handlers Handlers) {
    this.mHandlers = Handlers;
    synchronized(this) {
      // Only the flag update is guarded by the lock, and it sets the bit that executeBindings
      // checks.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handlers);
    // Schedules executeBindings so the new handlers reach the click listener.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags together means a setHandlers call during this pass sets new
    // bits and triggers another pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    WalkToWaitView.Handlers Handlers = mHandlers;
    // The listener stays null when Handlers is null. Example: setHandlers(null) sets flag 0x1, so
    // mboundView1 gets a null listener and its click handling is removed.
    android.view.View.OnClickListener androidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {
        if (Handlers != null) {
          // reuse the cached listener for handlers.onClickWalk
          if (mHandlersOnClickWalkAndroidViewViewOnClickListener == null) {
              // Created once and reused on later passes.
              mHandlersOnClickWalkAndroidViewViewOnClickListener = new OnClickListenerImpl();
          }
          // setValue returns the listener itself here, because Handlers is non-null in this
          // branch.
          androidViewViewOnClickListener = mHandlersOnClickWalkAndroidViewViewOnClickListener.setValue(Handlers);
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Runs on the same 0x3 mask, so the listener is updated after both setHandlers and
        // invalidateAll.
        this.mboundView1.setOnClickListener(androidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Points to the current handlers. It is replaced on each binding pass.
         */
        private WalkToWaitView.Handlers value;
        public OnClickListenerImpl setValue(WalkToWaitView.Handlers value) {
            this.value = value;
            // Returns null for a null value, so the view is given no listener.
            return value == null ? null : this;
        }
      @Override
      public void onClick(android.view.View a) {
        // Forwards the clicked view to the handlers.
        value.onClickWalk(a);
      }
    }
  /**
   * All bits start set, and the constructor's invalidateAll then sets the value to 2L.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): handlers
    flag mapping end*/
}
