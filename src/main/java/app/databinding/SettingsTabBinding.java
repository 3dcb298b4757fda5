/*
 * Binds a switch two ways to a Boolean LiveData from a view model and keeps an included status-bar
 * binding in step with this one. setViewModel stores the model and sets flag 0x4; executeBindings
 * then reads getAutoDeleteOldTab(), observes it as field 1, and sets the switch from its value.
 * When the user toggles the switch, switchListener writes the new state back into that LiveData,
 * whose change arrives through onFieldChange as flag 0x2 and starts another pass. mDirtyFlags,
 * guarded by the instance lock, carries four flags; the include is observed as field 0.
 */
package app.databinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.app.navi.lsp.viewmodels.StorageLiveData;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.TabSettingViewModel;
import jp.co.weltalin.android.apps.map.R;

public class SettingsTabBinding extends SettingTabBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdsByIndex;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        // The view at slot 1 hosts the included layout, whose binding is placed at slot 3.
        includedLayouts.setIncludes(1, new String[] {"common_status_bar_space"}, new int[] {3}, new int[] {R.layout.common_status_bar_space});
        viewIdsByIndex = new SparseIntArray();
        // Ids start at slot 4: 0 is the root, 1 and 2 a LinearLayout and the switch that the
        // constructor untags, 3 the included binding.
        viewIdsByIndex.put(R.id.toolbar_layout, 4);
        viewIdsByIndex.put(R.id.tab_settings, 5);
        viewIdsByIndex.put(R.id.setting_delete_old_tab, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout root;
    // listeners
    private InverseBindingListener switchListener = new InverseBindingListener() {
        // Runs when the switch's checked state changes and pushes it into the view model's
        // LiveData; if the model or its LiveData is null, the change is dropped.
        @Override
        public void onChange() {
            // Inverse binding: viewModel.autoDeleteOldTab.setValue(switchToggle.isChecked())
            boolean checked = switchToggle.isChecked();
            // viewModel
            TabSettingViewModel viewModel = mViewModel;
            // viewModel.autoDeleteOldTab != null
            boolean viewModelAutoDeleteOldTabJavaLangObjectNull = false;
            // viewModel.autoDeleteOldTab
            StorageLiveData<Boolean> viewModelAutoDeleteOldTab = null;

            viewModelAutoDeleteOldTabJavaLangObjectNull = (viewModel) != (null);
            if (viewModelAutoDeleteOldTabJavaLangObjectNull) {


                // Fetches the LiveData again instead of using the one observed in executeBindings,
                // so it writes to whatever the current model returns.
                viewModelAutoDeleteOldTab = viewModel.getAutoDeleteOldTab();

                boolean viewModelAutoDeleteOldTabJavaLangObjectNull1 = false;
                viewModelAutoDeleteOldTabJavaLangObjectNull1 = (viewModelAutoDeleteOldTab) != (null);
                if (viewModelAutoDeleteOldTabJavaLangObjectNull1) {



                    viewModelAutoDeleteOldTab.setValue(((checked)));
                }
            }
        }
    };

    public SettingsTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: root, two tagged views, the included binding and three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdsByIndex));
    }
    private SettingsTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 2: field 0 is the included binding, field 1 the observed LiveData.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (StatusBarSpaceBinding) bindings[3]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.contentLayout.setTag(null);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        // Registers the include as observed field 0; its changes reach onChangeSwitch.
        setContainedBinding(this.includeFooter);
        this.switchToggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set, so the first pass both reads the model and attaches the switch
                // listener.
                mDirtyFlags = 0x8L;
        }
        includeFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 22 is handled, the same id setViewModel announces; any other id returns false.
        if (22 == variableId) {
            setViewModel((TabSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TabSettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x4 makes the next pass re-read the LiveData from the new model; a null model
            // leaves the switch unchecked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSwitch((StatusBarSpaceBinding) object, fieldId);
            case 1 :
                return onChangeViewModelAutoDeleteOldTab((StorageLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSwitch(StatusBarSpaceBinding Switch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAutoDeleteOldTab(StorageLiveData<Boolean> ViewModelAutoDeleteOldTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // A LiveData change with field id 0 sets 0x2, which lies inside the 0xe mask,
                    // so the switch is set again from the new value.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears under the lock, so changes that arrive during this pass set
            // fresh flags for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchChecked = null;
        androidx.lifecycle.LiveData<Boolean> viewModelAutoDeleteOldTab = null;
        boolean viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchCheckedAndroidDatabindingViewDataBindingSafeUnboxViewModelAutoDeleteOldTabGetValue = false;
        jp.co.weltalin.android.app.navi.lsp.viewmodels.TabSettingViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchChecked1 = null;

        // 0xe covers 0x2, 0x4 and 0x8: a LiveData change, a new model or a full rebind; e.g. 0x4
        // alone gives 0x4 & 0xe = 0x4 and re-reads, while a change only in the include (0x1) skips
        // this.
        if ((dirtyFlags & 0xeL) != 0) {

                // read viewModel.autoDeleteOldTab
                if (viewModel != null) {
                    viewModelAutoDeleteOldTab = viewModel.getAutoDeleteOldTab();
                }
            // Re-registers field 1 on the current LiveData, or on null when there is no model, so
            // later value changes come through onFieldChange.
            updateLiveDataRegistration(1, viewModelAutoDeleteOldTab);


                // read viewModel.autoDeleteOldTab.getValue()
                viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchChecked = (viewModelAutoDeleteOldTab != null) ? viewModelAutoDeleteOldTab.getValue() : null;
                viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchChecked1 = viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchChecked;
            // safeUnbox turns a null Boolean into false, e.g. a LiveData holding null shows the
            // switch unchecked.
            viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchCheckedAndroidDatabindingViewDataBindingSafeUnboxViewModelAutoDeleteOldTabGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchChecked1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.switchToggle, viewModelAutoDeleteOldTabGetValueJavaLangObjectCheckedAndroidInverseBindingAdaptersSwitchCheckedAndroidDatabindingViewDataBindingSafeUnboxViewModelAutoDeleteOldTabGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener never changes, so it is attached only on a full rebind (0x8), not on
            // every value change.
            CompoundButtonBindingAdapter.setListeners(this.switchToggle, null, switchListener);
        }
        // The included binding runs on every pass, whichever flags were set.
        executeBindingsOn(includeFooter);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included status bar space
        flag 1 (0x2L): viewModel.autoDeleteOldTab
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
