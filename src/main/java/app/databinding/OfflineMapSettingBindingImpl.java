package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import callback.ClickHandler;
import jp.co.weltalin.android.app.map.offline.setting.OfflineMapSettingViewModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * Concrete binding for the offline map settings screen. It keeps the auto-download switch in
 * two-way sync with the view model's getAutoDownloadState LiveData and routes toolbar and switch
 * clicks to the view model. setViewModel and LiveData changes set bits in mDirtyFlags and request
 * a rebind; executeBindings then reads the flags, re-registers the LiveData, updates the switch
 * and, after invalidateAll, installs the listeners. Checked changes flow back through an inverse
 * listener, and both click callbacks go through ClickHandler to _internalCallbackOnClick. The
 * included status-bar binding is invalidated, given the lifecycle owner and executed together with
 * this one.
 */
public class OfflineMapSettingBindingImpl extends OfflineMapSettingBinding implements ClickHandler.Listener {

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    /**
     * Created with ids 1 and 2; ClickHandler passes that id to _internalCallbackOnClick to tell
     * the two sources apart.
     */
    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback2;

    /**
     * Bit meanings: 0x1 the auto-download LiveData changed, 0x2 the status-bar binding changed,
     * 0x4 the view model was replaced, 0x8 a full invalidation.
     */
    private long mDirtyFlags;

    private InverseBindingListener autoDownloadSwitchandroidCheckedAttrChanged;

    private final ConstraintLayout mboundView0;

    static {
        // Slot 0, the root, includes common_status_bar_space, and that layout's binding goes in
        // slot 3; there are seven slots in all.
        IncludedLayouts includedLayouts = new IncludedLayouts(7);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(0, new String[]{"common_status_bar_space"}, new int[]{3}, new int[]{R.layout.common_status_bar_space});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The two description texts and the divider get slots 4 to 6. The toolbar (slot 1) and the
        // switch (slot 2) are not in this table.
        sparseIntArray.put(R.id.auto_download_description, 4);
        sViewsWithIds.put(R.id.auto_download_description_sub, 5);
        sViewsWithIds.put(R.id.auto_download_divider, 6);
    }

    public OfflineMapSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));

    }
    private OfflineMapSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: id 0 is the auto-download LiveData and id 1 the
        // status-bar binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2, (TextView) bindings[4], (TextView) bindings[5], (View) bindings[6], (SwitchCompat) bindings[2], (StatusBarSpaceBinding) bindings[3], (Toolbar) bindings[1]);
        // Writes the switch state back to the view model's auto-download state.
        this.autoDownloadSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean value = OfflineMapSettingBindingImpl.this.autoDownloadSwitch.isChecked();
                OfflineMapSettingViewModel viewModel = OfflineMapSettingBindingImpl.this.viewModel;
                // If the view model or its LiveData is null, the switch change is dropped and
                // nothing is written back.
                if ((viewModel != null) != false) {


                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelData = viewModel.getAutoDownloadState();
                    if ((viewModelData != null) != false) {
                        viewModelData.setValue((java.lang.Boolean)((java.lang.Boolean) value));
                    }
                }
            }
        };
        this.mDirtyFlags = -1L;
        this.autoDownloadSwitch.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout)bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        setContainedBinding(this.statusBarBinding);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new ClickHandler(this, 1);
        this.mCallback2 = new ClickHandler(this, 2);
        // Runs after both callbacks are assigned, so the first executeBindings, which sees bit
        // 0x8, can attach them.
        this.invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.statusBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x8 is set. executeBindings treats it both as a reason to refresh the switch
            // (it is part of 0xd) and as the cue to attach listeners.
            this.mDirtyFlags = 8L;
        }
        this.statusBarBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.statusBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 22 is the id this binding treats as the view model; for any other id it returns false
        // and stores nothing.
        if (22 == variableId) {
            setViewModel((OfflineMapSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(OfflineMapSettingViewModel Variable) {
        this.viewModel = Variable;
        synchronized(this) {
            // Bit 0x4 makes the next executeBindings read getAutoDownloadState from the new view
            // model.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the LiveData registered in executeBindings and 1 is the status-bar
        // binding; each case sets its own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeStatusBarBinding((StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelData, int fieldId) {
        // fieldId 0 is the whole-object change, the only kind handled. Other ids return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusBarBinding(StatusBarSpaceBinding StatusBarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes that arrive during this
            // pass set fresh bits for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean viewModelDataGet = false;
        java.lang.Boolean viewModelDataValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelData = null;
        OfflineMapSettingViewModel viewModel = this.viewModel;

        // 0xd is 0x1 | 0x4 | 0x8, so the switch value is recomputed when the LiveData changes, the
        // view model is replaced or everything is invalidated, but not for a status-bar change
        // alone (0x2). Example: after setViewModel the flags are 0x4, and 0x4 & 0xd is 0x4, so
        // this block runs.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.getAutoDownloadState()
                    viewModelData = viewModel.getAutoDownloadState();
                }
                // Observes the LiveData under local field id 0, or drops the observation when it
                // is null, so replacing the view model moves the observer to the new LiveData.
                updateLiveDataRegistration(0, viewModelData);


                if (viewModelData != null) {
                    // read viewModel.getAutoDownloadState().getValue()
                    viewModelDataValue = viewModelData.getValue();
                }

                // A null view model, LiveData or value unboxes to false, which leaves the switch
                // unchecked.
                viewModelDataGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDataValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.autoDownloadSwitch, viewModelDataGet);
        }
        // Listeners are attached only when invalidateAll has set 0x8, not on every rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.autoDownloadSwitch.setOnClickListener(this.mCallback2);
            // No checked-change listener is set; only the inverse listener, which writes user
            // toggles back into the LiveData.
            CompoundButtonBindingAdapter.setListeners(this.autoDownloadSwitch, null, this.autoDownloadSwitchandroidCheckedAttrChanged);
            this.toolbar.setNavigationOnClickListener(this.mCallback1);
        }
        // Runs the included status-bar binding in the same pass, after this binding's own views.
        executeBindingsOn(this.statusBarBinding);
    }

    // sourceId 1: toolbar navigation, 2: auto-download switch
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // If no view model is set, the navigation click is ignored.
                OfflineMapSettingViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBackClicked();
                }
                break;
            }
            case 2: {
                // If no view model is set, the switch click is ignored; the checked value still
                // reaches the LiveData only through the inverse listener.
                OfflineMapSettingViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onSettingsClicked();
                }
                break;
            }
        }
    }
}
