/*
 * Binds the offline map screen to an OfflineMapViewModel: a map view, a style selector view, two
 * text views, two image views, a divider and a button. Changes in the view model's LiveData come
 * in through onFieldChange as dirty bits, and executeBindings reads only the values whose bits are
 * set and pushes them into the views. Three inverse listeners copy camera options, the
 * location-tracking flag and the chosen style from the views back into the view model, and two
 * click listeners route taps to onBackClicked and resetCamera. Until a view model is set through
 * setViewModel or setVariable, every bound value stays null or zero and the listeners do nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions;

import java.util.List;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import jp.co.weltalin.android.app.map.map.StyleWithOptions;
import jp.co.weltalin.android.app.map.map.YahooMapView;
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle;
import jp.co.weltalin.android.app.map.offline.map.OfflineMapViewModel;
import jp.co.weltalin.android.app.map.offline.map.selector.OfflineMapStyleSelectorView;
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.apps.map.R;

public class OfflineMapBinding extends OfflineMapFragmentBinding implements ClickHandler.Listener {
    /**
     * Twelve slots: slot 9 holds the included status-bar binding, slots 10 and 11 come from the
     * ids in viewIds, and the rest are the root and tagged views cast in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(12);
    private static final SparseIntArray viewIds;
    /**
     * Each inverse listener copies a value out of a view into the matching view model LiveData
     * when that view reports a change.
     */
    private InverseBindingListener cameraOptionsListener;
    /**
     * Bits 1 to 128 mirror local fields 0 to 7 in onFieldChange, 256 marks a new view model and
     * 512 a full invalidation; all access is under this object's lock.
     */
    private long mDirtyFlags;
    private final MaterialButton mboundView3;
    private final ConstraintLayout mboundView0;
    /**
     * Click listeners built with ids 1 and 2, the two sourceId values that
     * _internalCallbackOnClick acts on.
     */
    private final View.OnClickListener mcallback5;
    private final View.OnClickListener mcallback6;
    private InverseBindingListener locationListener;
    private final YahooMapView mboundView1;
    private final OfflineMapStyleSelectorView mboundView4;
    private InverseBindingListener styleListener;

    static {
        includes.setIncludes(0, new String[]{"common_status_bar_space"}, new int[]{9}, new int[]{R.layout.common_status_bar_space});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.bottom_container, 10);
        viewIds.put(R.id.download_state, 11);
    }

    public OfflineMapBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewIds));
    }

    private OfflineMapBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 observable local fields, one per case 0 to 7 in onFieldChange; only field 3 is a child
        // binding, the rest are LiveData registered in executeBindings.
        super(bindingComponent, root, 8, (ImageView) bindings[2], (ConstraintLayout) bindings[10], (TextView) bindings[6], (ImageView) bindings[8], (TextView) bindings[5], (View) bindings[7], (FragmentContainerView) bindings[11], (StatusBarSpaceBinding) bindings[9]);
        this.cameraOptionsListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // The camera options are read back from the map view at the moment of the change
                // and stored only if both the view model and its LiveData exist; otherwise the
                // change is dropped.
                CameraOptions cameraOptions = YahooMapView.getCameraOptions(OfflineMapBinding.this.mboundView1);
                OfflineMapViewModel viewModel = OfflineMapBinding.this.viewModel;
                boolean viewModelNotNull = false;
                boolean viewModelCameraOptionsNotNull = viewModel != null;
                if (viewModelCameraOptionsNotNull) {
                    MutableLiveData<CameraOptions> viewModelCameraOptions = viewModel.getCameraOptions();
                    if (viewModelCameraOptions != null) {
                        viewModelNotNull = true;
                    }
                    if (viewModelNotNull) {
                        viewModelCameraOptions.setValue(cameraOptions);
                    }
                }
            }
        };
        this.locationListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Same pattern for the tracking flag: a missing view model or LiveData drops the
                // value.
                boolean trackUserLocation = YahooMapView.getTrackUserLocation(OfflineMapBinding.this.mboundView1);
                OfflineMapViewModel viewModel = OfflineMapBinding.this.viewModel;
                boolean trackLocationNotNull = false;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    DistinctMutableLiveData<Boolean> viewModelTrackLocation = viewModel.get_trackUserLocation();
                    if (viewModelTrackLocation != null) {
                        trackLocationNotNull = true;
                    }
                    if (trackLocationNotNull) {
                        viewModelTrackLocation.setValue(trackUserLocation);
                    }
                }
            }
        };
        this.styleListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Same pattern for the style chosen in the selector view, written into the view
                // model's style-selection LiveData.
                OfflineMapStyle offlineMapStyle = OfflineMapStyleSelectorView.getOfflineMapStyle(OfflineMapBinding.this.mboundView4);
                OfflineMapViewModel viewModel = OfflineMapBinding.this.viewModel;
                boolean selectedStyleNotNull = false;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    DistinctMutableLiveData<OfflineMapStyle> viewModelSelectedStyle = viewModel.getStyleSelection();
                    if (viewModelSelectedStyle != null) {
                        selectedStyleNotNull = true;
                    }
                    if (selectedStyleNotNull) {
                        viewModelSelectedStyle.setValue(offlineMapStyle);
                    }
                }
            }
        };
        // Every bit is set until invalidateAll at the end of the constructor overwrites the field
        // with 512.
        this.mDirtyFlags = -1;
        this.iconView.setTag((Object) null);
        this.titleView.setTag((Object) null);
        this.closeButton.setTag((Object) null);
        this.messageView.setTag((Object) null);
        this.divider.setTag((Object) null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag((Object) null);
        YahooMapView yahooMapView = (YahooMapView) bindings[1];
        this.mboundView1 = yahooMapView;
        yahooMapView.setTag((Object) null);
        MaterialButton materialButton = (MaterialButton) bindings[3];
        this.mboundView3 = materialButton;
        materialButton.setTag((Object) null);
        OfflineMapStyleSelectorView offlineMapStyleSelectorView = (OfflineMapStyleSelectorView) bindings[4];
        this.mboundView4 = offlineMapStyleSelectorView;
        offlineMapStyleSelectorView.setTag((Object) null);
        setContainedBinding(this.statusBarSpace);
        setRootTag(root);
        // The listeners exist from here on but are attached to the views only in executeBindings,
        // under the 512 bit.
        this.mcallback5 = new ClickHandler(this, 1);
        this.mcallback6 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void setViewModel(OfflineMapViewModel viewModel) {
        // The field is assigned before the bit is set, so any rebind this call triggers already
        // sees the new view model.
        this.viewModel = viewModel;
        synchronized (this) {
            // 256 alone reaches every value block in executeBindings, because each block mask
            // contains 768, which is 256 plus 512.
            this.mDirtyFlags |= 256;
        }
        // 22 is the same id that setVariable accepts.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Own bits are read under the lock; the child binding is asked only after the lock is
        // released.
        return this.statusBarSpace.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 512 is set, yet it lies in every mask in executeBindings, so all values are
            // recomputed, all LiveData re-registered and the listener setup runs again.
            this.mDirtyFlags = 512;
        }
        this.statusBarSpace.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case sets the bit 2 to the power of its id: field 0 sets 1, field 3 sets 8, field 7
        // sets 128. Ids 0 to 2 and 4 to 7 are fixed by the updateLiveDataRegistration calls in
        // executeBindings, and 3 by the status-bar child.
        switch (localFieldId) {
            case 0:
                return onMapStyleChanged((LiveData) object, fieldId);
            case 1:
                return onIconChanged((LiveData) object, fieldId);
            case 2:
                return onDownloadVisibilityChanged((LiveData) object, fieldId);
            case 3:
                return onStatusBarChanged((StatusBarSpaceBinding) object, fieldId);
            case 4:
                return onSelectedStyleChanged((DistinctMutableLiveData) object, fieldId);
            case 5:
                return onTitleChanged((LiveData) object, fieldId);
            case 6:
                return onTrackLocationChanged((DistinctMutableLiveData) object, fieldId);
            case 7:
                return onCameraChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onMapStyleChanged(LiveData<StyleWithOptions> mapStyle, int fieldId) {
        // As in every handler below, only field id 0 counts as a change; returning true lets the
        // base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onIconChanged(LiveData<Integer> icon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onDownloadVisibilityChanged(LiveData<Integer> downloadVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onStatusBarChanged(StatusBarSpaceBinding statusBarSpace, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onSelectedStyleChanged(DistinctMutableLiveData<OfflineMapStyle> selectedStyle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(LiveData<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onTrackLocationChanged(DistinctMutableLiveData<Boolean> trackLocation, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onCameraChanged(MutableLiveData<CameraOptions> camera, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.statusBarSpace.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false so the caller knows the variable was not handled here.
        if (22 != variableId) {
            return false;
        }
        setViewModel((OfflineMapViewModel) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step means a change arriving during binding sets
            // a fresh bit and is bound on the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OfflineMapViewModel offlineMapViewmodel = this.viewModel;
        int iconResId;
        CameraOptions camera;
        OfflineMapStyle selectedStyle;
        StyleWithOptions mapStyleValue;
        String titleViewText;
        Boolean trackUserLocation;
        String placeName;
        int buttonVisibility;
        List<PolylineAnnotationOptions> polylines;
        List<PointAnnotationOptions> points;
        String buttonText;
        int iconVisibility;
        int placeNameVisibility;
        // every flag except the one of the included status bar binding
        if ((dirtyFlags & 1015) != 0) {
            // 768 is 256 plus 512: these plain getters are re-read only when the view model itself
            // changed or everything was invalidated, since they are not LiveData and no local
            // field tracks them.
            if ((dirtyFlags & 768) != 0) {
                Place place;
                if (offlineMapViewmodel != null) {
                    buttonText = offlineMapViewmodel.getResetCameraLabel();
                    place = offlineMapViewmodel.getPlace();
                    buttonVisibility = offlineMapViewmodel.getCoordinatesVisibility();
                    polylines = offlineMapViewmodel.getPolylineAnnotations();
                    points = offlineMapViewmodel.getPointAnnotations();
                    placeNameVisibility = offlineMapViewmodel.getPlaceVisibility();
                } else {
                    // A null view model leaves both visibilities at 0, which is View.VISIBLE, and
                    // text, place and annotation lists at null.
                    buttonVisibility = 0;
                    placeNameVisibility = 0;
                    buttonText = null;
                    place = null;
                    polylines = null;
                    points = null;
                }
                if (place != null) {
                    placeName = place.getName();
                } else {
                    placeName = null;
                }
            } else {
                // These defaults never reach a view, because the setters they feed run only under
                // the same 768 mask.
                buttonVisibility = 0;
                placeNameVisibility = 0;
                buttonText = null;
                placeName = null;
                polylines = null;
                points = null;
            }
            // 769 is 768 plus 1, so the style is re-read on a new view model, a full invalidation
            // or a change of the style LiveData itself.
            if ((dirtyFlags & 769) != 0) {
                LiveData<StyleWithOptions> mapStyle = offlineMapViewmodel != null ? offlineMapViewmodel.getStyleWithOptions() : null;
                // Points local field 0 at the current LiveData, or clears it when that is null, so
                // later style changes return through onFieldChange case 0.
                updateLiveDataRegistration(0, mapStyle);
                if (mapStyle != null) {
                    mapStyleValue = mapStyle.getValue();
                } else {
                    mapStyleValue = null;
                }
            } else {
                mapStyleValue = null;
            }
            if ((dirtyFlags & 770) != 0) {
                LiveData<Integer> icon = offlineMapViewmodel != null ? offlineMapViewmodel.getIconResId() : null;
                updateLiveDataRegistration(1, icon);
                // safeUnbox turns a missing LiveData or a null value into 0.
                iconResId = ViewDataBinding.safeUnbox(icon != null ? icon.getValue() : null);
            } else {
                iconResId = 0;
            }
            if ((dirtyFlags & 772) != 0) {
                LiveData<Integer> downloadVisibility = offlineMapViewmodel != null ? offlineMapViewmodel.getIconVisibility() : null;
                updateLiveDataRegistration(2, downloadVisibility);
                // The value from getIconVisibility is the one applied to the divider below.
                iconVisibility = ViewDataBinding.safeUnbox(downloadVisibility != null ? downloadVisibility.getValue() : null);
            } else {
                iconVisibility = 0;
            }
            if ((dirtyFlags & 784) != 0) {
                LiveData<OfflineMapStyle> selectedStyleData = offlineMapViewmodel != null ? offlineMapViewmodel.getStyleSelection() : null;
                updateLiveDataRegistration(4, selectedStyleData);
                if (selectedStyleData != null) {
                    selectedStyle = selectedStyleData.getValue();
                } else {
                    selectedStyle = null;
                }
            } else {
                selectedStyle = null;
            }
            // Example: if only the title LiveData changed, dirtyFlags is 32; 32 AND 800 is 32, so
            // this block runs, while 32 AND 768, 769, 770, 772, 784, 832 and 896 are all 0, so
            // below only the message text is set.
            if ((dirtyFlags & 800) != 0) {
                LiveData<String> title = offlineMapViewmodel != null ? offlineMapViewmodel.getTitleText() : null;
                updateLiveDataRegistration(5, title);
                if (title != null) {
                    titleViewText = title.getValue();
                } else {
                    titleViewText = null;
                }
            } else {
                titleViewText = null;
            }
            if ((dirtyFlags & 832) != 0) {
                // Local field 6 tracks the LiveData that locationListener also writes into.
                LiveData<Boolean> trackLocation = offlineMapViewmodel != null ? offlineMapViewmodel.get_trackUserLocation() : null;
                updateLiveDataRegistration(6, trackLocation);
                if (trackLocation != null) {
                    trackUserLocation = trackLocation.getValue();
                } else {
                    trackUserLocation = null;
                }
            } else {
                trackUserLocation = null;
            }
            if ((dirtyFlags & 896) != 0) {
                // Local field 7 tracks the LiveData that cameraOptionsListener writes into.
                LiveData<CameraOptions> cameraData = offlineMapViewmodel != null ? offlineMapViewmodel.getCameraOptions() : null;
                updateLiveDataRegistration(7, cameraData);
                if (cameraData != null) {
                    camera = cameraData.getValue();
                } else {
                    camera = null;
                }
            } else {
                camera = null;
            }
        } else {
            // Only the status-bar bit 8, or no bit at all, can be set here; no mask below contains
            // 8, so none of the setters run and only the child is executed.
            buttonVisibility = 0;
            iconVisibility = 0;
            iconResId = 0;
            points = null;
            placeNameVisibility = 0;
            placeName = null;
            polylines = null;
            buttonText = null;
            titleViewText = null;
            camera = null;
            mapStyleValue = null;
            trackUserLocation = null;
            selectedStyle = null;
        }
        // one-time setup after invalidateAll()
        if ((dirtyFlags & 512) != 0) {
            // iconView taps go through mcallback5, id 1, to onBackClicked.
            this.iconView.setOnClickListener(this.mcallback5);
            // The inverse listeners and fixed map settings are applied only under the 512 bit,
            // that is, once per full invalidation rather than on every value change.
            YahooMapView.setCameraOptionsAttrChanged(this.mboundView1, this.cameraOptionsListener);
            YahooMapView.setLocationComponentEnabled(this.mboundView1, true);
            YahooMapView.setPitchEnabled(this.mboundView1, false);
            YahooMapView.setRotateEnabled(this.mboundView1, false);
            YahooMapView.setScalebarEnabled(this.mboundView1, false);
            YahooMapView.setSightButtonEnabled(this.mboundView1, true);
            YahooMapView.setTrackUserLocationAttrChanged(this.mboundView1, this.locationListener);
            // Taps on this button reach resetCamera through mcallback6, id 2.
            this.mboundView3.setOnClickListener(this.mcallback6);
            OfflineMapStyleSelectorView.setOfflineMapStyleAttrChanged(this.mboundView4, this.styleListener);
        }
        // Each setter block uses the same mask as the block that computed its value, so the null
        // and zero defaults above are never pushed into a view.
        if ((dirtyFlags & 768) != 0) {
            TextViewBindingAdapter.setText(this.titleView, placeName);
            this.titleView.setVisibility(placeNameVisibility);
            YahooMapView.setPoints(this.mboundView1, points);
            YahooMapView.setPolylines(this.mboundView1, polylines);
            TextViewBindingAdapter.setText(this.mboundView3, buttonText);
            this.mboundView3.setVisibility(buttonVisibility);
        }
        if ((dirtyFlags & 770) != 0) {
            // The image comes from the icon LiveData; 0 from safeUnbox is passed when no value
            // exists.
            this.closeButton.setImageResource(iconResId);
        }
        if ((dirtyFlags & 800) != 0) {
            TextViewBindingAdapter.setText(this.messageView, titleViewText);
        }
        if ((dirtyFlags & 772) != 0) {
            this.divider.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 896) != 0) {
            YahooMapView.setCameraOptions(this.mboundView1, camera);
        }
        if ((dirtyFlags & 769) != 0) {
            // A null style value is passed to the map view whenever the view model or its style
            // LiveData is missing.
            YahooMapView.setMapStyle(this.mboundView1, mapStyleValue);
        }
        if ((dirtyFlags & 832) != 0) {
            YahooMapView.setTrackUserLocation(this.mboundView1, trackUserLocation);
        }
        if ((dirtyFlags & 784) != 0) {
            OfflineMapStyleSelectorView.setOfflineMapStyle(this.mboundView4, selectedStyle);
        }
        // The child runs last on every pass, even when no own bit was set.
        ViewDataBinding.executeBindingsOn(this.statusBarSpace);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        boolean viewModelNotNull;
        // sourceId 1 calls onBackClicked, 2 calls resetCamera and any other id does nothing; a
        // null view model makes both a no-op.
        if (sourceId != 1) {
            if (sourceId == 2) {
                OfflineMapViewModel offlineMapViewModel = this.viewModel;
                if (offlineMapViewModel != null) {
                    viewModelNotNull = true;
                } else {
                    viewModelNotNull = false;
                }
                if (viewModelNotNull) {
                    offlineMapViewModel.resetCamera();
                    return;
                }
                return;
            }
            return;
        }
        OfflineMapViewModel clickedViewModel = this.viewModel;
        viewModelNotNull = clickedViewModel != null;
        if (viewModelNotNull) {
            clickedViewModel.onBackClicked();
        }
    }
}
