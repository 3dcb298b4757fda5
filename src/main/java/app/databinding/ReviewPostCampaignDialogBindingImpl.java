/*
 * Concrete dialog binding that pushes three LiveData values from the view model onto views: submit
 * visibility onto errorMessageText, disabled-message visibility onto progressContainer, and the
 * enabled flag onto errorContainer. setViewModel and LiveData change callbacks each set a bit in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears the flags under the
 * lock, and re-reads and re-registers only the LiveData whose own bit or a covering bit is set,
 * updating only the matching views. A null view model or null LiveData value falls back to 0 and
 * false.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.mapbox.maps.R;

import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostCampaignDialogViewModel;

public class ReviewPostCampaignDialogBindingImpl extends ReviewPostCampaignDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids map to slots 4 to 7; slot 0 is the root and slots 1 to 3 hold the views with bound
        // values, for 8 slots in total.
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.errorMessageText, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.progressContainer, 6);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.cancel, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // dirty flags: 0x1 submit visibility, 0x2 disabled message visibility, 0x4 enabled, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;
    public ReviewPostCampaignDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReviewPostCampaignDialogBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Three local fields are reserved for observing submitVisibility,
        // disabledMessageVisibility and enabled, indexed 0 to 2 as in onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            );
        // Tags are cleared on the root and on the three views that executeBindings writes to.
        this.progressContainer.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.errorContainer.setTag(null);
        this.errorMessageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask that executeBindings tests, so a full rebind re-reads all
                // three values.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 22 is the view model's variable id; any other id is rejected with false.
        if (22 == variableId) {
            setViewModel((jp.co.weltalin.android.app.navi.lsp.review.ReviewPostCampaignDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.weltalin.android.app.navi.lsp.review.ReviewPostCampaignDialogViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // The 0x8 bit is also in every tested mask, so a new view model re-reads all three
            // LiveData sources and re-registers observers on them.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding's own property 22 before requesting the rebind.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each case casts to the LiveData type registered at that index; returning true
                // reports that the change made this binding dirty.
                return onChangeViewModelSubmitVisibility((jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelDisabledMessageVisibility((jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelEnabled((jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSubmitVisibility(jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData<java.lang.Integer> ViewModelSubmitVisibility, int fieldId) {
        // Only field id 0 counts; other field ids return false and leave the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisabledMessageVisibility(jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData<java.lang.Integer> ViewModelDisabledMessageVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData<java.lang.Boolean> ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one synchronized block means a change arriving during
        // the updates below sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelEnabledBoolean = false;
        int viewModelSubmitVisibilityInt = 0;
        java.lang.Integer viewModelDisabledMessageVisibilityValue = null;
        int viewModelDisabledMessageVisibilityInt = 0;
        LiveData<java.lang.Integer> viewModelSubmitVisibility = null;
        LiveData<java.lang.Integer> viewModelDisabledMessageVisibility = null;
        LiveData<java.lang.Boolean> viewModelEnabled = null;
        ReviewPostCampaignDialogViewModel viewModel = mViewModel;
        java.lang.Integer viewModelSubmitVisibilityValue = null;
        java.lang.Boolean viewModelEnabledValue = null;

        // 0x1f covers all five bits; when none is set, nothing is read or written.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is submit visibility (0x1), view model (0x8) or full rebind (0x10). For
            // example, a change to submitVisibility alone gives flags 0x1, which enters this block
            // but not the next two, so only errorMessageText is updated.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.submitVisibility
                        viewModelSubmitVisibility = viewModel.getSubmitVisibility();
                    }
                    // Registering even when the LiveData is null drops any observer left on a
                    // previous view model's LiveData, so that source no longer triggers rebinds.
                    updateLiveDataRegistration(0, viewModelSubmitVisibility);


                    if (viewModelSubmitVisibility != null) {
                        viewModelSubmitVisibilityValue = viewModelSubmitVisibility.getValue();
                    }


                    // A null value unboxes to 0, which setVisibility treats as View.VISIBLE.
                    viewModelSubmitVisibilityInt = ViewDataBinding.safeUnbox(viewModelSubmitVisibilityValue);
            }
            // 0x1a is disabled-message visibility (0x2), view model or full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.disabledMessageVisibility
                        viewModelDisabledMessageVisibility = viewModel.getDisabledMessageVisibility();
                    }
                    updateLiveDataRegistration(1, viewModelDisabledMessageVisibility);


                    if (viewModelDisabledMessageVisibility != null) {
                        viewModelDisabledMessageVisibilityValue = viewModelDisabledMessageVisibility.getValue();
                    }


                    viewModelDisabledMessageVisibilityInt = ViewDataBinding.safeUnbox(viewModelDisabledMessageVisibilityValue);
            }
            // 0x1c is the enabled bit (0x4), view model or full rebind; a null view model or null
            // value yields false.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.getEnabled();
                    }
                    updateLiveDataRegistration(2, viewModelEnabled);


                    if (viewModelEnabled != null) {
                        viewModelEnabledValue = viewModelEnabled.getValue();
                    }


                    viewModelEnabledBoolean = ViewDataBinding.safeUnbox(viewModelEnabledValue);
            }
        }
        // The writes use the same masks as the reads, so each view is set only when its value was
        // computed above in this pass.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.progressContainer.setVisibility(viewModelDisabledMessageVisibilityInt);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.errorContainer.setEnabled(viewModelEnabledBoolean);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.errorMessageText.setVisibility(viewModelSubmitVisibilityInt);
        }
    }
}
