/*
 * Binds one offline-map download row to an OfflineMapDownloadPlaceViewModel. Fourteen LiveData
 * registrations from the view model drive the text, text colour, icon and visibility of the row's
 * views, and five buttons pass clicks back to the view model. Each registration has a local field
 * id from 0 to 13 and a matching dirty bit from 0x1 to 0x2000; setting the view model adds bit
 * 0x4000 and invalidateAll sets bit 0x8000. A change marks its bit under the object lock and the
 * base class schedules a pass. executeBindings then takes and clears all bits at once and re-reads
 * and re-applies only the values whose bits were set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import callback.ClickHandler;
import jp.co.weltalin.android.app.map.offline.top.place.OfflineMapDownloadPlaceViewModel;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.apps.map.R;

/**
 * ClickHandler.Listener is where the _internalCallbackOnClick override comes from. The constructor
 * passes this binding to each ClickHandler along with the ids 1 to 5 that the click switch tests.
 */
public class OfflineMapDownloadPlaceBinding extends FragmentOfflineMapDownloadPlaceBinding implements ClickHandler.Listener {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The separator is the only view found by id. It lands in slot 13 of the bindings array, has
     * no bound value, and is only handed to the superclass.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.separator, 13);
    }

    /**
     * Slots 0, 2 and 7 are kept in this class rather than the superclass; executeBindings sets the
     * visibility of the two progress bars.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView2;
    @NonNull
    private final ProgressBar mboundView7;
    /**
     * One click listener per button, each made once in the constructor. They are attached only on
     * a pass that carries the 0x8000 bit.
     */
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Pending work as bits: 0x1 to 0x2000 are 1 << localFieldId (for example, id 9 gives 0x200),
     * 0x4000 means the view model was replaced and 0x8000 means a full rebind. Access is guarded
     * by this object's lock. The constructor's invalidateAll call replaces the starting -1 with
     * 0x8000.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 14-slot array: bound views go in by their
     * tag index and the separator goes in by its id from sViewsWithIds.
     */
    public OfflineMapDownloadPlaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private OfflineMapDownloadPlaceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in the superclass's parameter order, not slot order, so each cast
        // must match the view type in that slot.
        super(bindingComponent, root, 14, (MaterialButton) bindings[10], (MaterialButton) bindings[8], (TextView) bindings[5], (TextView) bindings[6],
                (TextView) bindings[4], (ImageView) bindings[1], (TextView) bindings[3], (MaterialButton) bindings[12], (MaterialButton) bindings[11],
                (View) bindings[13], (MaterialButton) bindings[9]);
        // Each bound view's tag is cleared once its slot has been filled.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView7 = (ProgressBar) bindings[7];
        this.mboundView7.setTag(null);
        this.addressText.setTag(null);
        this.iconImage.setTag(null);
        this.dateText.setTag(null);
        this.deleteButton.setTag(null);
        this.downloadButton.setTag(null);
        this.cancelButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The callbacks are built before invalidateAll so that they exist when the first pass
        // attaches them.
        mCallback3 = new ClickHandler(this, 3);
        mCallback4 = new ClickHandler(this, 4);
        mCallback5 = new ClickHandler(this, 5);
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        // Every mask tested in executeBindings includes the 0x8000 bit, so the first pass reads
        // and applies every value and attaches all five listeners.
        invalidateAll();
    }

    /**
     * The local field id is the one given to updateLiveDataRegistration in executeBindings, and
     * each cast matches the LiveData type registered under that id. Ids outside 0 to 13 return
     * false, so no pass is scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0 :
                return onChangeViewModelDescriptionVisibility((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewModelDescriptionTextColor((LiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelSecondProgressVisibility((LiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelPlaceInfoVisibility((LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelSecondPrimaryVisibility((LiveData<Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelFirstPrimaryVisibility((LiveData<Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelFirstSecondaryVisibility((LiveData<Integer>) object, fieldId);
            case 8 :
                return onChangePlace((LiveData<Place>) object, fieldId);
            case 9 :
                return onChangeViewModelLabel((LiveData<String>) object, fieldId);
            case 10 :
                return onChangeViewModelIconResId((LiveData<Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelFirstProgressVisibility((LiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelIconVisibility((LiveData<Integer>) object, fieldId);
            case 13 :
                return onChangeViewModelSecondSecondaryVisibility((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below works the same way. When fieldId is 0 (a change of the LiveData value),
     * it ORs in the bit 1 << localFieldId, which is 0x1 here. Returning true lets the base class
     * schedule executeBindings; any other fieldId is ignored and returns false.
     */
    private boolean onChangeViewModelDescriptionVisibility(LiveData<Integer> ViewModelDescriptionVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(LiveData<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescriptionTextColor(LiveData<Integer> ViewModelDescriptionTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondProgressVisibility(LiveData<Integer> ViewModelSecondProgressVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlaceInfoVisibility(LiveData<Integer> ViewModelPlaceInfoVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondPrimaryVisibility(LiveData<Integer> ViewModelSecondPrimaryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstPrimaryVisibility(LiveData<Integer> ViewModelFirstPrimaryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstSecondaryVisibility(LiveData<Integer> ViewModelFirstSecondaryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 belongs to the Place LiveData; only the place's name is shown, in addressText.
     */
    private boolean onChangePlace(LiveData<Place> Place, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabel(LiveData<String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconResId(LiveData<Integer> ViewModelIconResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstProgressVisibility(LiveData<Integer> ViewModelFirstProgressVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconVisibility(LiveData<Integer> ViewModelIconVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 drives two views at once, dateText and deleteButton.
     */
    private boolean onChangeViewModelSecondSecondaryVisibility(LiveData<Integer> ViewModelSecondSecondaryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the bits under the lock before any reading, so a change that arrives
     * during this pass sets a fresh bit and schedules another pass rather than being lost. The
     * view model is read once into a local, so the whole pass works on one instance even if
     * setViewModel runs in between.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfflineMapDownloadPlaceViewModel viewModel = mViewModel;
        // A local keeps its 0 or null start value only when its read block is skipped. The apply
        // step for it below uses the same mask, so in that case the view is not written either.
        int ViewModelDescriptionVisibilityGetValue = 0;
        String ViewModelTitleGetValue = null;
        int ViewModelDescriptionTextColorGetValue = 0;
        int ViewModelSecondProgressVisibilityGetValue = 0;
        int ViewModelPlaceInfoVisibilityGetValue = 0;
        int ViewModelSecondPrimaryVisibilityGetValue = 0;
        int ViewModelFirstPrimaryVisibilityGetValue = 0;
        int ViewModelFirstSecondaryVisibilityGetValue = 0;
        String Place_Name = null;
        String ViewModelPlaceTypeString = null;
        String ViewModelLabelGetValue = null;
        int ViewModelIconResIdGetValue = 0;
        int ViewModelFirstProgressVisibilityGetValue = 0;
        int ViewModelIconVisibilityGetValue = 0;
        int ViewModelSecondSecondaryVisibilityGetValue = 0;

        // 0xffff covers every bit. The listener step further down tests 0x8000 on its own, outside
        // this block.
        if ((dirtyFlags & 0xffffL) != 0) {
            // Each read block runs when its own bit is set or when either whole-rebind bit (the
            // 0xc000 part of every mask) is set. Worked case: only the title LiveData changed, so
            // dirtyFlags is 0x2. Then 0x2 & 0xc002 is non-zero, so the title is re-read and
            // titleText is updated, while every other mask gives zero and its view is left alone.
            if ((dirtyFlags & 0xc001L) != 0) {
                    LiveData<Integer> ViewModelDescriptionVisibility = null;
                    if (viewModel != null) {
                        ViewModelDescriptionVisibility = viewModel.getExpireDateVisible();
                    }
                    // Points local field 0 at the current LiveData, which moves the observer when
                    // the view model has changed; a null LiveData clears the registration.
                    // Unboxing turns a null Integer into 0, which as a visibility is View.VISIBLE,
                    // so descriptionText is shown when no value is set.
                    updateLiveDataRegistration(0, ViewModelDescriptionVisibility);
                    ViewModelDescriptionVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelDescriptionVisibility != null ? ViewModelDescriptionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                    LiveData<String> ViewModelTitle = null;
                    if (viewModel != null) {
                        ViewModelTitle = viewModel.getProgressMessage();
                    }
                    updateLiveDataRegistration(1, ViewModelTitle);
                    if (ViewModelTitle != null) {
                        ViewModelTitleGetValue = ViewModelTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                    LiveData<Integer> ViewModelDescriptionTextColor = null;
                    if (viewModel != null) {
                        ViewModelDescriptionTextColor = viewModel.getExpireDateTextColor();
                    }
                    updateLiveDataRegistration(2, ViewModelDescriptionTextColor);
                    // A missing colour unboxes to 0, which is a fully transparent colour int.
                    ViewModelDescriptionTextColorGetValue = ViewDataBinding.safeUnbox(ViewModelDescriptionTextColor != null ? ViewModelDescriptionTextColor.getValue() : null);
            }
            // Ids 3 and 6 both register getDownloadProgressLayoutVisible: id 3 feeds mboundView7
            // and id 6 feeds primaryButton. A change to that LiveData therefore marks both 0x8 and
            // 0x40.
            if ((dirtyFlags & 0xc008L) != 0) {
                    LiveData<Integer> ViewModelSecondProgressVisibility = null;
                    if (viewModel != null) {
                        ViewModelSecondProgressVisibility = viewModel.getDownloadProgressLayoutVisible();
                    }
                    updateLiveDataRegistration(3, ViewModelSecondProgressVisibility);
                    ViewModelSecondProgressVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelSecondProgressVisibility != null ? ViewModelSecondProgressVisibility.getValue() : null);
            }
            // Ids 4 and 12 both register getProgressAndPlaceVisible: id 4 drives titleText and
            // addressText, and id 12 drives iconImage.
            if ((dirtyFlags & 0xc010L) != 0) {
                    LiveData<Integer> ViewModelPlaceInfoVisibility = null;
                    if (viewModel != null) {
                        ViewModelPlaceInfoVisibility = viewModel.getProgressAndPlaceVisible();
                    }
                    updateLiveDataRegistration(4, ViewModelPlaceInfoVisibility);
                    ViewModelPlaceInfoVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelPlaceInfoVisibility != null ? ViewModelPlaceInfoVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                    LiveData<Integer> ViewModelSecondPrimaryVisibility = null;
                    if (viewModel != null) {
                        ViewModelSecondPrimaryVisibility = viewModel.getDownloadLayoutVisible();
                    }
                    updateLiveDataRegistration(5, ViewModelSecondPrimaryVisibility);
                    ViewModelSecondPrimaryVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelSecondPrimaryVisibility != null ? ViewModelSecondPrimaryVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0xc040L) != 0) {
                    LiveData<Integer> ViewModelFirstPrimaryVisibility = null;
                    if (viewModel != null) {
                        ViewModelFirstPrimaryVisibility = viewModel.getDownloadProgressLayoutVisible();
                    }
                    updateLiveDataRegistration(6, ViewModelFirstPrimaryVisibility);
                    ViewModelFirstPrimaryVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelFirstPrimaryVisibility != null ? ViewModelFirstPrimaryVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                    LiveData<Integer> ViewModelFirstSecondaryVisibility = null;
                    if (viewModel != null) {
                        ViewModelFirstSecondaryVisibility = viewModel.getLoadDownloadImageVisible();
                    }
                    updateLiveDataRegistration(7, ViewModelFirstSecondaryVisibility);
                    ViewModelFirstSecondaryVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelFirstSecondaryVisibility != null ? ViewModelFirstSecondaryVisibility.getValue() : null);
            }
            // Place_Name stays null when the LiveData or its value is null, and setText then shows
            // empty text in addressText.
            if ((dirtyFlags & 0xc100L) != 0) {
                    LiveData<Place> ViewModelPlace = null;
                    Place PlaceGetValue = null;
                    if (viewModel != null) {
                        ViewModelPlace = viewModel.getPlace();
                    }
                    updateLiveDataRegistration(8, ViewModelPlace);
                    if (ViewModelPlace != null) {
                        PlaceGetValue = ViewModelPlace.getValue();
                    }
                    if (PlaceGetValue != null) {
                        Place_Name = PlaceGetValue.getName();
                    }
            }
            if ((dirtyFlags & 0xc000L) != 0) {
                    // the place type is not observable, so it is only read when the view model changes
                    PlaceType ViewModelPlaceType = null;
                    if (viewModel != null) {
                        ViewModelPlaceType = viewModel.getPlaceType();
                    }
                    if (ViewModelPlaceType != null) {
                        // A null place type leaves the deleteButton label null, which shows as
                        // empty text.
                        ViewModelPlaceTypeString = ViewModelPlaceType.getString();
                    }
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                    LiveData<String> ViewModelLabel = null;
                    if (viewModel != null) {
                        ViewModelLabel = viewModel.getExpireDate();
                    }
                    updateLiveDataRegistration(9, ViewModelLabel);
                    if (ViewModelLabel != null) {
                        ViewModelLabelGetValue = ViewModelLabel.getValue();
                    }
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                    LiveData<Integer> ViewModelIconResId = null;
                    if (viewModel != null) {
                        ViewModelIconResId = viewModel.getImageId();
                    }
                    updateLiveDataRegistration(10, ViewModelIconResId);
                    // A missing image id unboxes to 0 and is passed straight to setImageResource.
                    ViewModelIconResIdGetValue = ViewDataBinding.safeUnbox(ViewModelIconResId != null ? ViewModelIconResId.getValue() : null);
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                    LiveData<Integer> ViewModelFirstProgressVisibility = null;
                    if (viewModel != null) {
                        ViewModelFirstProgressVisibility = viewModel.getLoadingImageVisible();
                    }
                    updateLiveDataRegistration(11, ViewModelFirstProgressVisibility);
                    ViewModelFirstProgressVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelFirstProgressVisibility != null ? ViewModelFirstProgressVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0xd000L) != 0) {
                    LiveData<Integer> ViewModelIconVisibility = null;
                    if (viewModel != null) {
                        ViewModelIconVisibility = viewModel.getProgressAndPlaceVisible();
                    }
                    updateLiveDataRegistration(12, ViewModelIconVisibility);
                    ViewModelIconVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelIconVisibility != null ? ViewModelIconVisibility.getValue() : null);
            }
            // 0xe000 is bit 0x2000 plus the two whole-rebind bits; 0xd000 above is built the same
            // way from 0x1000.
            if ((dirtyFlags & 0xe000L) != 0) {
                    LiveData<Integer> ViewModelSecondSecondaryVisibility = null;
                    if (viewModel != null) {
                        ViewModelSecondSecondaryVisibility = viewModel.getPlaceNotSetVisible();
                    }
                    updateLiveDataRegistration(13, ViewModelSecondSecondaryVisibility);
                    ViewModelSecondSecondaryVisibilityGetValue = ViewDataBinding.safeUnbox(ViewModelSecondSecondaryVisibility != null ? ViewModelSecondSecondaryVisibility.getValue() : null);
            }
        }

        // Listeners are attached only on an invalidateAll pass, and setViewModel's 0x4000 does not
        // re-attach them. Each click reads mViewModel at click time, so the listeners follow a
        // view model swap anyway.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.primaryButton.setOnClickListener(mCallback3);
            this.secondaryButton.setOnClickListener(mCallback1);
            this.deleteButton.setOnClickListener(mCallback5);
            this.downloadButton.setOnClickListener(mCallback4);
            this.cancelButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            // The value read under id 6 from getDownloadProgressLayoutVisible sets primaryButton's
            // visibility.
            this.primaryButton.setVisibility(ViewModelFirstPrimaryVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
            this.secondaryButton.setVisibility(ViewModelFirstSecondaryVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc002L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, ViewModelTitleGetValue);
        }
        if ((dirtyFlags & 0xc010L) != 0) {
            // One value sets the visibility of both titleText and addressText.
            this.titleText.setVisibility(ViewModelPlaceInfoVisibilityGetValue);
            this.addressText.setVisibility(ViewModelPlaceInfoVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc200L) != 0) {
            // descriptionText takes its text from getExpireDate (id 9), its colour from
            // getExpireDateTextColor and its visibility from getExpireDateVisible.
            TextViewBindingAdapter.setText(this.descriptionText, ViewModelLabelGetValue);
        }
        if ((dirtyFlags & 0xc004L) != 0) {
            this.descriptionText.setTextColor(ViewModelDescriptionTextColorGetValue);
        }
        if ((dirtyFlags & 0xc001L) != 0) {
            this.descriptionText.setVisibility(ViewModelDescriptionVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            // mboundView2 follows getLoadingImageVisible; mboundView7 below follows
            // getDownloadProgressLayoutVisible.
            this.mboundView2.setVisibility(ViewModelFirstProgressVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc008L) != 0) {
            this.mboundView7.setVisibility(ViewModelSecondProgressVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            TextViewBindingAdapter.setText(this.addressText, Place_Name);
        }
        if ((dirtyFlags & 0xc400L) != 0) {
            this.iconImage.setImageResource(ViewModelIconResIdGetValue);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            this.iconImage.setVisibility(ViewModelIconVisibilityGetValue);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            // dateText and deleteButton share the getPlaceNotSetVisible value.
            this.dateText.setVisibility(ViewModelSecondSecondaryVisibilityGetValue);
            this.deleteButton.setVisibility(ViewModelSecondSecondaryVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc000L) != 0) {
            // Runs only under 0xc000, so deleteButton's label changes only when the view model is
            // replaced or everything is invalidated.
            TextViewBindingAdapter.setText(this.deleteButton, ViewModelPlaceTypeString);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            // downloadButton and cancelButton share the getDownloadLayoutVisible value.
            this.downloadButton.setVisibility(ViewModelSecondPrimaryVisibilityGetValue);
            this.cancelButton.setVisibility(ViewModelSecondPrimaryVisibilityGetValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // The ids follow the constructor: 1 is secondaryButton and 2 is cancelButton, both
        // calling onDownloadClick. 3 is primaryButton, 4 is downloadButton and 5 is
        // deleteButton. A click with no view model set does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                OfflineMapDownloadPlaceViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onDownloadClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                OfflineMapDownloadPlaceViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onDownloadClick();
                }
                break;
            }
            // Following the constructor's ids, primaryButton calls cancelDownload, downloadButton
            // calls onDeleteClick and deleteButton calls onRegisterClick. Only the id chooses the
            // method; the view passed in is not read.
            case 3: {
                // localize variables for thread safety
                OfflineMapDownloadPlaceViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.cancelDownload();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                OfflineMapDownloadPlaceViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onDeleteClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                OfflineMapDownloadPlaceViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onRegisterClick();
                }
                break;
            }
        }
    }

    /**
     * Stores the view model and marks 0x4000, so the next pass re-reads every LiveData from it and
     * moves each registration to the new instance. It then notifies property 22, the id
     * setVariable accepts, and schedules a pass. A null view model clears each registration, and
     * values fall back to 0 or null.
     */
    @Override
    public void setViewModel(@Nullable OfflineMapDownloadPlaceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * True from any change or invalidation until executeBindings takes the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Assigns rather than ORs: 0x8000 alone satisfies every mask in executeBindings, so any
     * pending field bits are not needed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Only id 22 is accepted, and it is routed to setViewModel; an object of another type fails at
     * the cast with a ClassCastException. Any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (22 == variableId) {
                setViewModel((OfflineMapDownloadPlaceViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

}
