/*
 * Drives a single ForYouCardView from a ForYouCardBindingViewModel: five LiveData values of the
 * model feed the card's title, two title gradient colors, updating indicator and icon, and card
 * clicks are posted back to the model. setViewModel and LiveData changes only set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and clears those bits under the
 * lock and recomputes only the card properties whose bits are set. Each LiveData is observed
 * through its own slot from 0 to 4 and re-registered on each pass that touches it, so a new model
 * moves the observers to its LiveData.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import callback.ClickHandler;
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardBindingViewModel;
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardView;
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData;

public class FragmentForYouCardBindingImpl extends FragmentForYouCardBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * With no ids or includes, mapBindings fills a single slot, the root, which is the card view
     * itself.
     */
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Built with this binding as its ClickHandler.Listener and set on the card during a pass that
     * carries 0x40.
     */
    private final View.OnClickListener mCallback6;

    public FragmentForYouCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }
    private FragmentForYouCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one per observed LiveData, matching slots 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5
            , (ForYouCardView) bindings[0]
            );
        this.cardView.setTag(null);
        setRootTag(root);
        // Assigned before invalidateAll so the first pass, which carries 0x40, installs a real
        // listener on the card.
        mCallback6 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask executeBindings tests, so a full invalidation
                // recomputes all five properties and also installs the click listener.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 22 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (22 == variableId) {
            setViewModel((ForYouCardBindingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ForYouCardBindingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is part of the masks for all five LiveData properties but not of the listener
            // step, so a new model re-registers and re-reads every LiveData without reinstalling
            // the listener, which reads mViewModel at click time anyway.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // textData, 1 valueData, 2 loadingData, 3 progressData and 4 countData; each handler sets
        // the matching bit from 0x1 to 0x10.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((DistinctMutableLiveData<CharSequence>) object, fieldId);
            case 1 :
                return onGradientEndChanged((DistinctMutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onUpdatingChanged((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onGradientStartChanged((DistinctMutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onIconResChanged((DistinctMutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(DistinctMutableLiveData<CharSequence> ViewModelTextData, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the slot dirty; any other field id returns false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onGradientEndChanged(DistinctMutableLiveData<Integer> ViewModelValueData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onUpdatingChanged(LiveData<Boolean> ViewModelLoadingState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onGradientStartChanged(DistinctMutableLiveData<Integer> ViewModelProgressData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIconResChanged(DistinctMutableLiveData<Integer> ViewModelCountData, int fieldId) {
        switch (fieldId) {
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
        // Flags are copied and cleared under the lock, so a change that arrives while this pass
        // runs sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ForYouCardBindingViewModel viewModel = mViewModel;
        CharSequence viewModel1Title = null;
        Boolean viewModelUpdatingVisible = null;
        int viewModelProgressData1GetCGradientStart = 0;
        int viewModelValueData1GetCGradientEnd = 0;
        int viewModelCountData1GetInt = 0;
        boolean viewModelCountData1GetInt0 = false;
        // 0x7f covers bits 0 to 6: the five LiveData bits plus the view model and invalidate-all
        // bits.
        if ((dirtyFlags & 0x7fL) != 0) {

                // Each mask is one LiveData bit plus 0x20 and 0x40; for example, a textData change
                // sets only 0x1, so only this block runs and only setTitle is called below.
                if ((dirtyFlags & 0x61L) != 0) {
                    LiveData<CharSequence> viewModelTextData = null;
                    if (viewModel != null) {
                        viewModelTextData = viewModel.getTextData();
                    }
                    // Called even with null, so slot 0 tracks the current model's LiveData or
                    // nothing at all.
                    updateLiveDataRegistration(0, viewModelTextData);

                    if (viewModelTextData != null) {
                        viewModel1Title = viewModelTextData.getValue();
                    }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    LiveData<Integer> viewModelValueData = null;
                    if (viewModel != null) {
                        viewModelValueData = viewModel.getValueData();
                    }
                    updateLiveDataRegistration(1, viewModelValueData);

                    // safeUnbox turns a missing LiveData or a null value into 0, and the resulting
                    // int is used as a color resource id, resolved through the root view's
                    // context.
                    int viewModelValueData1GetInt = ViewDataBinding.safeUnbox(viewModelValueData != null ? viewModelValueData.getValue() : null);
                    viewModelValueData1GetCGradientEnd = ContextCompat.getColor(getRoot().getContext(), viewModelValueData1GetInt);
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    LiveData<Boolean> viewModelLoadingState = null;
                    if (viewModel != null) {
                        viewModelLoadingState = viewModel.getLoadingData();
                    }
                    updateLiveDataRegistration(2, viewModelLoadingState);

                    if (viewModelLoadingState != null) {
                        // Stays null when there is no model or no LiveData, and is passed on to
                        // setUpdatingViewVisible as a Boolean.
                        viewModelUpdatingVisible = viewModelLoadingState.getValue();
                    }
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    LiveData<Integer> viewModelProgressData = null;
                    if (viewModel != null) {
                        viewModelProgressData = viewModel.getProgressData();
                    }
                    updateLiveDataRegistration(3, viewModelProgressData);

                    int viewModelProgressData1GetInt = ViewDataBinding.safeUnbox(viewModelProgressData != null ? viewModelProgressData.getValue() : null);
                    // Resolved the same way as the end color: the LiveData's int is a color
                    // resource id turned into a color.
                    viewModelProgressData1GetCGradientStart = ContextCompat.getColor(getRoot().getContext(), viewModelProgressData1GetInt);
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    LiveData<Integer> viewModelCountData = null;
                    if (viewModel != null) {
                        viewModelCountData = viewModel.getCountData();
                    }
                    updateLiveDataRegistration(4, viewModelCountData);

                    viewModelCountData1GetInt = ViewDataBinding.safeUnbox(viewModelCountData != null ? viewModelCountData.getValue() : null);
                    // The zero test picks one of two extra bits: a value of 0 sets 0x100 and the
                    // icon is cleared, while a non-zero value sets 0x80 and that value is loaded
                    // as a drawable.
                    viewModelCountData1GetInt0 = (viewModelCountData1GetInt) == (0);
                        if((dirtyFlags & 0x70L) != 0) {
                            if(viewModelCountData1GetInt0) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }
                }
        }
        // a non-zero value is the icon's drawable resource id
        Drawable viewModelCountData1GetInt0Drawable = (dirtyFlags & 0x80L) != 0
                ? ContextCompat.getDrawable(getRoot().getContext(), viewModelCountData1GetInt) : null;
        // The drawable is used only when this pass touched countData and the value is non-zero;
        // otherwise null is passed, so setIcon clears the icon.
        Drawable viewModelCountData1GetInt0NullViewElseNull = ((dirtyFlags & 0x70L) != 0 && !viewModelCountData1GetInt0)
                ? viewModelCountData1GetInt0Drawable : null;

        // Each setter runs under the same mask that computed its value, so properties not touched
        // this pass keep what the card already shows.
        if ((dirtyFlags & 0x70L) != 0) {
                this.cardView.setIcon(viewModelCountData1GetInt0NullViewElseNull);
        }
        if ((dirtyFlags & 0x61L) != 0) {
                this.cardView.setTitle(viewModel1Title);
        }
        if ((dirtyFlags & 0x68L) != 0) {
                this.cardView.setTitleGradientStartColor(viewModelProgressData1GetCGradientStart);
        }
        if ((dirtyFlags & 0x62L) != 0) {
                this.cardView.setTitleGradientEndColor(viewModelValueData1GetCGradientEnd);
        }
        if ((dirtyFlags & 0x64L) != 0) {
                this.cardView.setUpdatingViewVisible(viewModelUpdatingVisible);
        }
        // Only a full invalidation, as from the constructor, sets the listener; setViewModel alone
        // does not.
        if ((dirtyFlags & 0x40L) != 0) {
                this.cardView.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int callbackArg_0, View callbackArg_1) {
        // The model is read at click time, so a click reaches whichever model is current; the
        // clicked view's id is posted only when both the model and the view are non-null.
        ForYouCardBindingViewModel viewModel = mViewModel;
        boolean viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull && callbackArg_1 != null) {
            viewModel.postEvent(callbackArg_1.getId());
        }
    }
    /**
     * Every bit is set at first; the constructor's invalidateAll then replaces this with 0x40.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.textData
        flag 1 (0x2L): viewModel.valueData
        flag 2 (0x4L): viewModel.loadingState
        flag 3 (0x8L): viewModel.progressData
        flag 4 (0x10L): viewModel.countData
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): countData != 0
        flag 8 (0x100L): countData == 0
    flag mapping end*/
}
