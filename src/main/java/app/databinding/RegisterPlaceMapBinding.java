/*
 * Binds a place-registration map screen to a RegisterPlaceMapViewModel: a toolbar, two text views,
 * a map view and an included status bar space. setViewModel, or setVariable with id 22, stores the
 * view model, sets a dirty bit and requests a rebind; executeBindings then reads the loading and
 * camera-options LiveData, registers them as observed fields 0 and 2, and pushes their values to
 * the views. The map writes its camera back into the view model through cameraOptionsListener, so
 * the camera is bound both ways. Clicks pass through ClickHandler objects into
 * _internalCallbackOnClick, which dispatches to the view model by source id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.map.YahooMapView;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;
import jp.co.weltalin.android.apps.map.R;
import androidx.databinding.adapters.ViewBindingAdapter;
import callback.ClickHandler;

public class RegisterPlaceMapBinding extends RegisterPlaceMapFragmentBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Seven slots: 0 root, 1 toolbar, 2 map, 3 and 4 text views, 5 included status bar, 6
        // bottom area; the include is registered on slot 0, the layout that holds it.
        INCLUDES = new ViewDataBinding.IncludedLayouts(7);
        INCLUDES.setIncludes(0, 
            new String[] {"common_status_bar_space"},
            new int[] {5},
            new int[] {R.layout.common_status_bar_space});
        VIEW_ID_MAP = new SparseIntArray();
        // The bottom area has an id but no bindings, so it is reached through this id map at slot
        // 6.
        VIEW_ID_MAP.put(R.id.select_fragment_bottom_area, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final jp.co.weltalin.android.app.map.map.YahooMapView mboundView2;
    // variables
    private InverseBindingListener cameraOptionsListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the map's current camera back into viewModel.getCameraOptions()
            com.mapbox.maps.CameraOptions callbackArg_0 = YahooMapView.getCameraOptions(mboundView2);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getCameraOptions()
            androidx.lifecycle.MutableLiveData<com.mapbox.maps.CameraOptions> viewModelCameraOptions = null;
            // viewModel
            jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel viewModel = RegisterPlaceMapBinding.this.mViewModel;
            // viewModel.getCameraOptions() != null
            boolean viewModelCameraOptionsJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelCameraOptions = viewModel.getCameraOptions();

                viewModelCameraOptionsJavaLangObjectNull = (viewModelCameraOptions) != (null);
                if (viewModelCameraOptionsJavaLangObjectNull) {




                    // Setting the value can notify this binding through field 2, which sets 0x4
                    // and sends the camera back to the map on the next pass.
                    viewModelCameraOptions.setValue(((com.mapbox.maps.CameraOptions) callbackArg_0));
                }
            }
        }
    };
    // 0x1 loading, 0x2 status bar, 0x4 camera options, 0x8 view model, 0x10 full rebind
    private long mDirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener navigationClickListener;
    /**
     * Source id 2, attached to the action button on a full rebind; leads to onCancelClick.
     */
    private final android.view.View.OnClickListener clickListener2;
    /**
     * Source id 3, attached to the title view; leads to submit, and that view's clickability
     * follows the loading value.
     */
    private final android.view.View.OnClickListener clickListener3;

    public RegisterPlaceMapBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_ID_MAP));
    }
    private RegisterPlaceMapBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: 0 loading LiveData, 1 status bar binding, 2 camera-options
        // LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (app.databinding.StatusBarSpaceBinding) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.actionButton.setTag(null);
        this.titleView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (jp.co.weltalin.android.app.map.map.YahooMapView) bindings[2];
        this.mboundView2.setTag(null);
        // Links the included status bar binding to this one as its container.
        setContainedBinding(this.statusBarSpace);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        this.navigationClickListener = new ClickHandler(this, 1);
        this.clickListener2 = new ClickHandler(this, 2);
        this.clickListener3 = new ClickHandler(this, 3);
        // Runs last, after the three click listeners exist, because the first full rebind attaches
        // them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; alone it still drives both LiveData reads, since
                // 0x10 lies in both masks 0x19 and 0x1c.
                mDirtyFlags = 0x10L;
        }
        statusBarSpace.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the status bar child also counts as pending here.
        if (statusBarSpace.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 22 is the view model's variable id, the same id notifyPropertyChanged uses in
        // setViewModel; any other id is refused with false.
        if (22 == variableId) {
            setViewModel((jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 lies in both 0x19 and 0x1c, so a new view model makes the next pass re-read and
            // re-register both LiveData fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeStatusBar((app.databinding.StatusBarSpaceBinding) object, fieldId);
            case 2 :
                return onChangeCameraOptions((androidx.lifecycle.MutableLiveData<com.mapbox.maps.CameraOptions>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> Loading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x1 is in 0x19 but not 0x1c, so a loading change redoes only the title
                    // view's click binding.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeStatusBar(app.databinding.StatusBarSpaceBinding StatusBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x2 lies outside every mask executeBindings tests, so a status bar change
                    // only keeps hasPendingBindings true until the next pass; the child itself is
                    // still run by executeBindingsOn.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCameraOptions(androidx.lifecycle.MutableLiveData<com.mapbox.maps.CameraOptions> CameraOptions, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x4 is in 0x1c but not 0x19, so a camera change re-reads only the camera
                    // options and pushes them to the map.
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        statusBarSpace.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes that arrive while views are updated
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel viewModel = mViewModel;
        // viewModel.getCameraOptions().getValue()
        com.mapbox.maps.CameraOptions viewModelCameraOptionsGetValue = null;
        // map style taken from the root view's resources, only on a full rebind
        jp.co.weltalin.android.maps.mapcore.MapStyle androidxDatabindingViewDataBindingSafeUnboxViewModelGetMapStyle = (dirtyFlags & 0x10L) != 0
                ? ThemeUtils.getMapStyle(getRoot().getContext().getResources())
                : null;
        // androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getLoading().getValue())
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingGetValue2 = false;
        // viewModel.getLoading()
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading2 = null;
        // viewModel.getCameraOptions()
        androidx.lifecycle.LiveData<com.mapbox.maps.CameraOptions> viewModelCameraOptions2 = null;

        // 0x1d is 0x1|0x4|0x8|0x10, every bit that needs a LiveData read. Example: setViewModel
        // alone gives dirtyFlags 0x8, which passes both inner tests (0x8 & 0x19 and 0x8 & 0x1c are
        // nonzero), so loading and camera are both read again.
        if ((dirtyFlags & 0x1dL) != 0) {


            // With no view model or a null value the loading flag stays false, since safeUnbox
            // turns null into false.
            if ((dirtyFlags & 0x19L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.getLoading()
                        viewModelLoading2 = viewModel.getLoading();
                    }
                    // Registration runs even when the LiveData is null, which drops any observer
                    // left on an earlier view model's LiveData.
                    updateLiveDataRegistration(0, viewModelLoading2);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getLoading().getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingGetValue2 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoading2 != null ? viewModelLoading2.getValue() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.getCameraOptions()
                        viewModelCameraOptions2 = viewModel.getCameraOptions();
                    }
                    // Same for camera options on field 2; a null LiveData leaves the camera value
                    // null, and null is then passed to the map.
                    updateLiveDataRegistration(2, viewModelCameraOptions2);


                    if (viewModelCameraOptions2 != null) {
                        // read viewModel.getCameraOptions().getValue()
                        viewModelCameraOptionsGetValue = viewModelCameraOptions2.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners and fixed map settings are applied only on a full rebind (0x10), not on
            // later data changes.
            this.actionButton.setOnClickListener(this.clickListener2);
            // Connects the two-way listener so camera changes on the map flow back into the view
            // model.
            YahooMapView.setCameraOptionsAttrChanged(this.mboundView2, this.cameraOptionsListener);
            YahooMapView.setLocationComponentEnabled(this.mboundView2, Boolean.FALSE);
            // The style was read from resources under the same 0x10 test, so it is non-null only
            // on the passes that reach this line.
            YahooMapView.setMapStyle(this.mboundView2, androidxDatabindingViewDataBindingSafeUnboxViewModelGetMapStyle);
            YahooMapView.setPitchEnabled(this.mboundView2, Boolean.FALSE);
            YahooMapView.setRotateEnabled(this.mboundView2, Boolean.FALSE);
            YahooMapView.setScalebarEnabled(this.mboundView2, Boolean.FALSE);
            toolbar.setNavigationOnClickListener(navigationClickListener);
        }


        if ((dirtyFlags & 0x19L) != 0) {
            // Sets the click listener and makes the view clickable exactly when the loading value
            // is true; null counts as false.
            ViewBindingAdapter.setOnClick(titleView, this.clickListener3, androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingGetValue2);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Runs on a view model change, a camera change or a full rebind, the bits in 0x1c.
            YahooMapView.setCameraOptions(this.mboundView2, viewModelCameraOptionsGetValue);
        }
        // The status bar child runs on every pass, whatever bits were set.
        executeBindingsOn(statusBarSpace);
    }

    // source ids: 1 toolbar navigation, 2 action button, 3 title view
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Each case reads mViewModel at click time, so a click before any view model is set does
        // nothing.
        switch (sourceId) {
            case 1: {
                jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onBackClick();
                }
                break;
            }
            case 2: {
                jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onCancelClick();
                }
                break;
            }
            case 3: {
                jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.submit();
                }
                break;
            }
        }
    }
}
