/*
 * Connects the download state bottom sheet to its view model. The sheet has a status label and
 * three buttons whose visibility, text color and text come from LiveData that the model exposes,
 * and whose clicks call download, cancel or registerPlace. Each of the five LiveData fields owns
 * one dirty bit: 0x1 active visibility, 0x2 status text, 0x4 text color, 0x8 not-registered
 * visibility and 0x10 running visibility. The view model owns 0x20 and a full invalidation owns
 * 0x40. onFieldChange sets the bit for whichever LiveData changed, and setViewModel sets 0x20.
 * executeBindings snapshots and clears the flags, re-reads only the values whose bits are set and
 * pushes them to the views. Clicks pass through three ClickHandler instances into
 * _internalCallbackOnClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import jp.co.weltalin.android.app.map.offline.map.bottomsheet.OfflineMapBottomSheetDownloadStateViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;

public class OfflineMapBottomSheetDownloadStateBinding extends FragmentOfflineMapBottomSheetDownloadStateBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;

    // No included layouts and no id-only views, so mapBindings gets null for both.
    sViewsWithIds = null;
  }

  /**
   * All bits are set at first; the constructor's invalidateAll reduces this to 0x40, the
   * full-rebind bit.
   */
  private long mDirtyFlags = -1L;

  private final com.google.android.material.button.MaterialButton firstButton;

  private final com.google.android.material.button.MaterialButton secondButton;

  private final com.google.android.material.button.MaterialButton thirdButton;

  private final android.widget.TextView textView2;

  /**
   * Three listeners made once in the constructor and attached only on a full rebind (bit 0x40), so
   * the button-to-action wiring never changes afterwards.
   */
  private final android.view.View.OnClickListener mCallback16;

  private final android.view.View.OnClickListener mCallback17;

  private final android.view.View.OnClickListener mCallback18;

  public OfflineMapBottomSheetDownloadStateBinding(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private OfflineMapBottomSheetDownloadStateBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Five local fields, one for each LiveData read from the view model;
    // updateLiveDataRegistration uses the indexes 0 to 4 for them.
    super(bindingComponent, root, 5
        , (android.widget.LinearLayout) bindings[0]
        );
    this.container.setTag(null);
    // Slot 1 is the status label; slots 2 to 4 hold the first, second and third buttons.
    this.textView2 = (android.widget.TextView) bindings[1];
    this.textView2.setTag(null);
    this.firstButton = (com.google.android.material.button.MaterialButton) bindings[2];
    this.firstButton.setTag(null);
    this.secondButton = (com.google.android.material.button.MaterialButton) bindings[3];
    this.secondButton.setTag(null);
    this.thirdButton = (com.google.android.material.button.MaterialButton) bindings[4];
    this.thirdButton.setTag(null);
    setRootTag(root);
    // The source ids map to actions: 2 download on the first button (shown before a download),
    // 1 cancel on the second (shown while one runs), 3 registerPlace on the third. Field names do
    // not follow the ids.
    mCallback16 = new ClickHandler(this, 3);
    mCallback17 = new ClickHandler(this, 1);
    mCallback18 = new ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Every mask tested in executeBindings includes 0x40, so the next pass rereads all values
        // and reattaches the click listeners.
        mDirtyFlags = 0x40L;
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
    // 22 is the binding id of the viewModel variable
    if (22 == variableId) {
      setViewModel((jp.co.weltalin.android.app.map.offline.map.bottomsheet.OfflineMapBottomSheetDownloadStateViewModel) variable);
    }
    else {
      // Any other id is refused and reported as not set.
      variableSet = false;
    }
        return variableSet;
  }

  @Override
  public void setViewModel(OfflineMapBottomSheetDownloadStateViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
        // Every LiveData mask also includes 0x20, so a new model makes the next pass re-register
        // all five observers and reread every value, including the place type.
        mDirtyFlags |= 0x20L;
    }
    // This is the same id that setVariable accepts, so observers of the viewModel property hear
    // about the change.
    notifyPropertyChanged(22);
    // Schedules executeBindings instead of running it now, so several setter calls merge into one
    // pass.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so these
    // case numbers must match those calls.
    switch (localFieldId) {
      case 0 :
        return onFirstVisibleChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 1 :
        return onLabelChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onLabelColorChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 3 :
        return onThirdVisibleChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 4 :
        return onSecondVisibleChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onFirstVisibleChanged(LiveData<Integer> FirstVisible, int fieldId) {
    switch (fieldId) {
      // fieldId 0 covers the whole LiveData value; bit 0x1 is tested only by mask 0x61, so only
      // the first button's visibility is redone.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onLabelChanged(LiveData<String> Label, int fieldId) {
    switch (fieldId) {
      // Bit 0x2 is tested only by mask 0x62, which sets the label text.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onLabelColorChanged(LiveData<Integer> LabelColor, int fieldId) {
    switch (fieldId) {
      // Bit 0x4 is tested only by mask 0x64, which sets the label color.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onThirdVisibleChanged(LiveData<Integer> ThirdVisible, int fieldId) {
    switch (fieldId) {
      // Bit 0x8 is tested only by mask 0x68, which sets the third button's visibility.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onSecondVisibleChanged(LiveData<Integer> SecondVisible, int fieldId) {
    switch (fieldId) {
      // Bit 0x10 is tested only by mask 0x70, which sets the second button's visibility.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // With a null model or null LiveData value, safeUnbox yields 0, which setVisibility treats as
    // VISIBLE, and the texts stay null.
    long dirtyFlags = 0;
    int firstButtonVisible = 0;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelNotRegisteredVisibility = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelStatusText = null;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelRunningVisibility = null;
    int thirdButtonVisible = 0;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelActiveVisibility = null;
    java.lang.String viewModelGetPlaceTypeGetString = null;
    int labelColor = 0;
    int secondButtonVisible = 0;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelTextColor = null;
    jp.co.weltalin.android.app.navi.lsp.consts.PlaceType viewModelGetPlaceType2 = null;
    java.lang.String viewModelStatusTextGetValue = null;
    java.lang.Integer viewModelActiveVisibilityGetValue = null;
    java.lang.Integer viewModelRunningVisibilityGetValue = null;
    java.lang.Integer viewModelTextColorGetValue = null;
    java.lang.Integer viewModelNotRegisteredVisibilityGetValue = null;

    synchronized(this) {
        // The flags are snapshotted and cleared under the lock, so a change that arrives during
        // this pass sets a fresh bit for the next pass instead of being wiped.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    OfflineMapBottomSheetDownloadStateViewModel viewModel = mViewModel;
    // Example: if only the running visibility changed, the flags are 0x10, and 0x10 & 0x68 is 0,
    // so this block is skipped and only the 0x70 block runs.
    if ((dirtyFlags & 0x68L) != 0) {

        if (viewModel != null) {
            // read viewModel.getNotRegisteredVisibility()
            viewModelNotRegisteredVisibility = viewModel.getNotRegisteredVisibility();
        }
        // Called even with null, so the observer moves off any previous LiveData when the model or
        // its LiveData changes; slot 3 matches onThirdVisibleChanged.
        updateLiveDataRegistration(3, viewModelNotRegisteredVisibility);


        if (viewModelNotRegisteredVisibility != null) {
            // read viewModel.getNotRegisteredVisibility().getValue()
            viewModelNotRegisteredVisibilityGetValue = viewModelNotRegisteredVisibility.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getNotRegisteredVisibility().getValue())
        thirdButtonVisible = ViewDataBinding.safeUnbox(viewModelNotRegisteredVisibilityGetValue);
    }
    // Place type is read with no LiveData, so the third button's text changes only on a new model
    // or a full rebind (mask 0x60).
    if ((dirtyFlags & 0x60L) != 0) {

        if (viewModel != null) {
            // read viewModel.getPlaceType()
            viewModelGetPlaceType2 = viewModel.getPlaceType();
        }

        if (viewModelGetPlaceType2 != null) {
            // read viewModel.getPlaceType().getString()
            viewModelGetPlaceTypeGetString = viewModelGetPlaceType2.getString();
        }
    }
    if ((dirtyFlags & 0x70L) != 0) {

            if (viewModel != null) {
                // read viewModel.getRunningVisibility()
                viewModelRunningVisibility = viewModel.getRunningVisibility();
            }
        // Slot 4, matched by onSecondVisibleChanged.
        updateLiveDataRegistration(4, viewModelRunningVisibility);


        if (viewModelRunningVisibility != null) {
            // read viewModel.getRunningVisibility().getValue()
            viewModelRunningVisibilityGetValue = viewModelRunningVisibility.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getRunningVisibility().getValue())
        secondButtonVisible = ViewDataBinding.safeUnbox(viewModelRunningVisibilityGetValue);
    }
    if ((dirtyFlags & 0x64L) != 0) {

            if (viewModel != null) {
                // read viewModel.getTextColor()
                viewModelTextColor = viewModel.getTextColor();
            }
        // Slot 2, matched by onLabelColorChanged.
        updateLiveDataRegistration(2, viewModelTextColor);


        if (viewModelTextColor != null) {
            // read viewModel.getTextColor().getValue()
            viewModelTextColorGetValue = viewModelTextColor.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getTextColor().getValue())
        labelColor = ViewDataBinding.safeUnbox(viewModelTextColorGetValue);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        if (viewModel != null) {
            // read viewModel.getStatusText()
            viewModelStatusText = viewModel.getStatusText();
        }
        // Slot 1; the string is not unboxed, so a null value reaches setText unchanged.
        updateLiveDataRegistration(1, viewModelStatusText);


        if (viewModelStatusText != null) {
            // read viewModel.getStatusText().getValue()
            viewModelStatusTextGetValue = viewModelStatusText.getValue();
        }
    }
    if ((dirtyFlags & 0x61L) != 0) {

            if (viewModel != null) {
                // read viewModel.getActiveVisibility()
                viewModelActiveVisibility = viewModel.getActiveVisibility();
            }
        // Slot 0, matched by onFirstVisibleChanged.
        updateLiveDataRegistration(0, viewModelActiveVisibility);


        if (viewModelActiveVisibility != null) {
            // read viewModel.getActiveVisibility().getValue()
            viewModelActiveVisibilityGetValue = viewModelActiveVisibility.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getActiveVisibility().getValue())
        firstButtonVisible = ViewDataBinding.safeUnbox(viewModelActiveVisibilityGetValue);
    }

    // A new view model alone (0x20) does not reattach the listeners, but the callbacks read
    // mViewModel at click time, so they reach whatever model is current.
    if ((dirtyFlags & 0x40L) != 0) {

        this.firstButton.setOnClickListener(mCallback18);
        this.secondButton.setOnClickListener(mCallback17);
        this.thirdButton.setOnClickListener(mCallback16);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        this.firstButton.setVisibility(firstButtonVisible);
    }
    if ((dirtyFlags & 0x70L) != 0) {

        this.secondButton.setVisibility(secondButtonVisible);
    }
    if ((dirtyFlags & 0x60L) != 0) {

        // The third button's text comes from the place type, while its visibility comes from the
        // not-registered LiveData below.
        TextViewBindingAdapter.setText(this.thirdButton, viewModelGetPlaceTypeGetString);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        this.thirdButton.setVisibility(thirdButtonVisible);
    }
    if ((dirtyFlags & 0x64L) != 0) {

        // labelColor is passed to setTextColor as a color value, not as a resource id.
        this.textView2.setTextColor(labelColor);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        TextViewBindingAdapter.setText(this.textView2, viewModelStatusTextGetValue);
    }
  }

  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    jp.co.weltalin.android.app.map.offline.map.bottomsheet.OfflineMapBottomSheetDownloadStateViewModel viewModel = mViewModel;
    // mViewModel is copied into a local first so each case checks and calls the same reference; a
    // click with no model set does nothing.
    boolean viewModelJavaLangObjectNull = false;

    // Source ids come from the ClickHandler instances built in the constructor; any other id falls
    // through with no action.
    switch(sourceId) {
        case 3: {
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.registerPlace();
            }
            break;
        }
        case 1: {
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.cancel();
            }
            break;
        }
        case 2: {
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.download();
            }
            break;
        }
    }
  }
}
