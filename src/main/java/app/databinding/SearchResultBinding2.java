/*
 * Binds the search result screen to a SearchResultViewModel. setViewModel, or a change in any
 * observed LiveData, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then
 * re-reads only the LiveData whose bits are set. It pushes those values into the icon, the three
 * mode toggles, the title text and the root layout's visibility. Five ClickHandler listeners built
 * in the constructor carry ids that _internalCallbackOnClick turns into view-model calls. An
 * included status bar binding is kept in step: lifecycle owner, invalidation, pending checks and
 * execution are all forwarded to it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import jp.co.weltalin.android.app.map.search.SearchResultViewModel;
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData;
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult;
import jp.co.weltalin.android.apps.map.R;

public class SearchResultBinding2 extends FragmentSearchResultBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout mboundView0;
    private final ConstraintLayout mboundView1;
    /**
     * The number in each callback field's name does not match its click id: mCallback20 carries id
     * 1, 21 carries id 5, 22 carries id 3, 23 carries id 2 and 24 carries id 4.
     */
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback21;
    private final View.OnClickListener mCallback22;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback24;
    /**
     * Bits 0 to 8 mark a changed observed field, and bit 4 is the included status bar binding. Bit
     * 9 marks a new view model and bit 10 a full invalidation.
     */
    private long mDirtyFlags;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(11);
        sIncludes = includedLayouts;
        // The common_status_bar_space include inside the view at slot 1 is bound with its own
        // layout. Its binding object lands in slot 8, which the constructor casts to
        // StatusBarSpaceBinding.
        includedLayouts.setIncludes(1, new String[]{"common_status_bar_space"}, new int[]{8}, new int[]{R.layout.common_status_bar_space});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only slots 9 and 10 are found by view id; slot 8 holds the included binding, and the
        // remaining slots hold the views this binding writes to.
        sparseIntArray.put(R.id.resultView, 9);
        sparseIntArray.put(R.id.progressInjectorLayout, 10);
    }

    public SearchResultBinding2(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private SearchResultBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The 9 is the count of observed local fields, matching ids 0 to 8 handled in
        // onFieldChange.
        super(dataBindingComponent, view, 9, (AppCompatImageView) objArr[2], (CheckedTextView) objArr[5], (CheckedTextView) objArr[4], (CheckedTextView) objArr[6], (FrameLayout) objArr[10], (TextView) objArr[7], (FragmentContainerView) objArr[9], (StatusBarSpaceBinding) objArr[8], (ConstraintLayout) objArr[3]);
        this.mDirtyFlags = -1;
        this.searchIcon.setTag(null);
        this.gridCheck.setTag(null);
        this.sortCheck.setTag(null);
        this.closeCheck.setTag(null);
        this.mboundView0 = (CoordinatorLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) objArr[1];
        this.mboundView1.setTag(null);
        this.titleText.setTag(null);
        // Registers the included binding as contained in this one, so it is handled as part of
        // this binding.
        setContainedBinding(this.statusBarSpace);
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Each listener is built with this binding and a click id that _internalCallbackOnClick
        // switches on; executeBindings attaches them to their views.
        this.mCallback23 = new ClickHandler(this, 2);
        this.mCallback21 = new ClickHandler(this, 5);
        this.mCallback20 = new ClickHandler(this, 1);
        this.mCallback24 = new ClickHandler(this, 4);
        this.mCallback22 = new ClickHandler(this, 3);
        // Replaces the -1 above with bit 10 alone, which makes the first executeBindings read
        // every LiveData and attach the click listeners.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local field id to a handler that sets that field's dirty bit. A true
        // return makes the library schedule a rebind; unknown ids return false and change nothing.
        switch (localFieldId) {
            case 0:
                return onChangeActionEnabled((LiveData) object, fieldId);
            case 1:
                return onChangeMapChecked((LiveData) object, fieldId);
            case 2:
                return onChangeListChecked((LiveData) object, fieldId);
            case 3:
                return onChangeGridChecked((LiveData) object, fieldId);
            case 4:
                return onChangeStatusBarSpace((StatusBarSpaceBinding) object, fieldId);
            case 5:
                return onChangeActionAlpha((DistinctMutableLiveData) object, fieldId);
            case 6:
                return onChangeActionVisible((DistinctMutableLiveData) object, fieldId);
            case 7:
                return onChangeSearchParam((LiveData) object, fieldId);
            case 8:
                return onChangeIconResource((LiveData) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The same owner is passed to the included binding, so its LiveData observers follow the
        // same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.statusBarSpace.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 22 is accepted, and it is cast to SearchResultViewModel; any other id
        // returns false and leaves the binding unchanged.
        if (22 != variableId) {
            return false;
        }
        setViewModel((SearchResultViewModel) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier field bits are dropped; bit 10 alone is enough,
            // because every view-model read and setter below tests a mask that includes it.
            this.mDirtyFlags = 1024;
        }
        // The included binding is invalidated too, so its own views are rebound on the next pass.
        this.statusBarSpace.invalidateAll();
        requestRebind();
    }

    @Override
    public void setViewModel(SearchResultViewModel searchResultViewModel) {
        this.mViewModel = searchResultViewModel;
        synchronized (this) {
            // Bit 9 makes every view-model read in executeBindings run again. Each LiveData is
            // then registered from the new model, or unregistered when the model is null.
            this.mDirtyFlags |= 512;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View view) {
        // Each branch does nothing while no view model is set. Example: mCallback24 was built with
        // id 4, so it reaches setCardMode.
        if (callbackId == 1) {
            SearchResultViewModel searchResultViewModel = this.mViewModel;
            if (searchResultViewModel != null) {
                searchResultViewModel.updateBottomSheetState();
            }
        } else if (callbackId == 2) {
            SearchResultViewModel searchResultViewModel2 = this.mViewModel;
            if (searchResultViewModel2 != null) {
                searchResultViewModel2.setListMode();
            }
        } else if (callbackId == 3) {
            SearchResultViewModel searchResultViewModel3 = this.mViewModel;
            if (searchResultViewModel3 != null) {
                searchResultViewModel3.setGridMode();
            }
        } else if (callbackId == 4) {
            SearchResultViewModel searchResultViewModel4 = this.mViewModel;
            if (searchResultViewModel4 != null) {
                searchResultViewModel4.setCardMode();
            }
        } else if (callbackId == 5) {
            SearchResultViewModel searchResultViewModel5 = this.mViewModel;
            if (searchResultViewModel5 != null) {
                searchResultViewModel5.setRequestResearchNotify(true);
            }
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if any own bit is set; otherwise pending only if the included binding still
            // has work.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.statusBarSpace.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being updated sets a fresh bit and gets its own later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SearchResultViewModel viewModel = this.mViewModel;
        boolean actionEnabled;
        boolean mapChecked;
        boolean listChecked;
        String listText;
        boolean gridChecked;
        String gridText;
        int actionVisibility;
        int searchParamVisibility;
        String mapText;
        int iconResource;
        float actionAlpha;
        // Each dirty bit matches a LiveData field id; bit 0x400 marks a full rebind.
        if ((0x7efL & dirtyFlags) != 0L) {
            // Each mask below is 0x600 plus one field bit. A value is re-read when its own
            // LiveData changed, the view model changed, or everything was invalidated; 0x601 here
            // covers field 0.
            if ((dirtyFlags & 0x601L) != 0L) {
                LiveData<Boolean> data;
                if (viewModel != null) {
                    data = viewModel.getResearchViewEnabled();
                } else {
                    data = null;
                }
                // Observes this LiveData under field id 0, so its changes reach
                // onChangeActionEnabled; a null LiveData drops the earlier observer.
                updateLiveDataRegistration(0, data);
                // safeUnbox turns a null value into false, so a missing model or an unset value
                // disables the title text.
                actionEnabled = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            } else {
                actionEnabled = false;
            }
            long mapMask = dirtyFlags & 0x602L;
            if (mapMask != 0L) {
                LiveData<Boolean> data;
                if (viewModel != null) {
                    data = viewModel.isCardMode();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(1, data);
                mapChecked = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
                if (mapMask != 0L) {
                    dirtyFlags |= mapChecked ? 16384L : 8192L;
                }
                // Example: isCardMode holding true gives a checked closeCheck with the show-map
                // string as its label. False or null gives an unchecked toggle with a null label,
                // which leaves it with no text.
                if (mapChecked) {
                    mapText = getRoot().getContext().getString(R.string.search_poi_show_map_text);
                } else {
                    mapText = null;
                }
            } else {
                mapText = null;
                mapChecked = false;
            }
            long listMask = dirtyFlags & 0x604L;
            if (listMask != 0L) {
                LiveData<Boolean> data;
                if (viewModel != null) {
                    data = viewModel.isListMode();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(2, data);
                listChecked = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
                if (listMask != 0L) {
                    dirtyFlags |= listChecked ? 4096L : 2048L;
                }
                // Same pattern for sortCheck: the show-list label only while isListMode holds
                // true.
                listText = listChecked ? getRoot().getContext().getString(R.string.search_poi_show_list_text) : null;
            } else {
                listText = null;
                listChecked = false;
            }
            long gridMask = dirtyFlags & 0x608L;
            if (gridMask != 0L) {
                LiveData<Boolean> data;
                if (viewModel != null) {
                    data = viewModel.isGridMode();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(3, data);
                gridChecked = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
                if (gridMask != 0L) {
                    dirtyFlags |= gridChecked ? 262144L : 131072L;
                }
                // Same pattern for gridCheck: the show-grid label only while isGridMode holds
                // true.
                gridText = gridChecked ? getRoot().getContext().getString(R.string.search_poi_show_grid_text) : null;
            } else {
                gridText = null;
                gridChecked = false;
            }
            if ((dirtyFlags & 0x620L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getResearchViewAlpha();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(5, data);
                // A null alpha becomes 0f, which makes the title text fully transparent whenever
                // its alpha bit is dirty.
                actionAlpha = ViewDataBinding.safeUnbox(data != null ? (Float) data.getValue() : null);
            } else {
                actionAlpha = 0.0F;
            }
            long visibleMask = dirtyFlags & 0x640L;
            if (visibleMask != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getResearchViewVisible();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(6, data);
                boolean actionVisible = ViewDataBinding.safeUnbox(data != null ? (Boolean) data.getValue() : null);
                if (visibleMask != 0L) {
                    dirtyFlags |= actionVisible ? 1048576L : 524288L;
                }
                // Null or false hides the title text with GONE, which removes it from layout; only
                // true makes it VISIBLE.
                if (!actionVisible) {
                    actionVisibility = View.GONE;
                } else {
                    actionVisibility = View.VISIBLE;
                }
            } else {
                // This default is never applied, because the visibility setter below is guarded by
                // the same 0x640 mask.
                actionVisibility = 0;
            }
            long searchParamMask = dirtyFlags & 0x680L;
            if (searchParamMask != 0L) {
                LiveData<SearchResult> data;
                if (viewModel != null) {
                    data = viewModel.getResultLive();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(7, data);
                // Only the presence of a result is used: an absent LiveData or a null value hides
                // rootLayout, and any non-null SearchResult shows it.
                boolean searchParamMissing = (data != null ? data.getValue() : null) == null;
                if (searchParamMask != 0L) {
                    dirtyFlags |= searchParamMissing ? 65536L : 32768L;
                }
                if (searchParamMissing) {
                    searchParamVisibility = View.GONE;
                } else {
                    searchParamVisibility = View.VISIBLE;
                }
            } else {
                searchParamVisibility = 0;
            }
            if ((dirtyFlags & 0x700L) != 0L) {
                LiveData<Integer> data;
                if (viewModel != null) {
                    data = viewModel.getBackIcon();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(8, data);
                // A null icon unboxes to resource id 0, which is still handed to setImageResource
                // below.
                iconResource = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            } else {
                iconResource = 0;
            }
        } else {
            // Defaults for a pass where only bit 4 or no bit is set; every guarded setter below
            // skips them.
            mapText = null;
            listText = null;
            gridText = null;
            actionAlpha = 0.0F;
            searchParamVisibility = 0;
            iconResource = 0;
            actionEnabled = false;
            mapChecked = false;
            gridChecked = false;
            actionVisibility = 0;
            listChecked = false;
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers once.
        // A new view model needs no reattachment, because each click branch reads mViewModel when
        // it runs.
        if ((dirtyFlags & 0x400L) != 0L) {
            this.searchIcon.setOnClickListener(this.mCallback20);
            this.gridCheck.setOnClickListener(this.mCallback22);
            this.sortCheck.setOnClickListener(this.mCallback23);
            this.closeCheck.setOnClickListener(this.mCallback24);
            this.titleText.setOnClickListener(this.mCallback21);
        }
        if ((dirtyFlags & 0x700L) != 0L) {
            this.searchIcon.setImageResource(iconResource);
        }
        if ((dirtyFlags & 0x608L) != 0L) {
            this.gridCheck.setChecked(gridChecked);
            TextViewBindingAdapter.setText(this.gridCheck, gridText);
        }
        if ((0x604L & dirtyFlags) != 0L) {
            this.sortCheck.setChecked(listChecked);
            TextViewBindingAdapter.setText(this.sortCheck, listText);
        }
        if ((dirtyFlags & 0x602L) != 0L) {
            this.closeCheck.setChecked(mapChecked);
            TextViewBindingAdapter.setText(this.closeCheck, mapText);
        }
        // View.setAlpha exists only from API 11, so older builds skip it.
        if ((0x620L & dirtyFlags) != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.titleText.setAlpha(actionAlpha);
        }
        if ((dirtyFlags & 0x601L) != 0L) {
            this.titleText.setEnabled(actionEnabled);
        }
        if ((0x640L & dirtyFlags) != 0L) {
            this.titleText.setVisibility(actionVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0L) {
            // Shows or hides the whole rootLayout from the result presence computed above.
            this.rootLayout.setVisibility(searchParamVisibility);
        }
        // Runs the included binding's pending work on every pass, even when none of this binding's
        // own bits were set.
        ViewDataBinding.executeBindingsOn(this.statusBarSpace);
    }

    private boolean onChangeIconResource(LiveData<Integer> liveData, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, sets bit 8; any other id
        // returns false, so no rebind is scheduled.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeActionAlpha(DistinctMutableLiveData<Float> distinctMutableLiveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 5 makes the next pass re-read the alpha and apply it to the title text.
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeActionVisible(DistinctMutableLiveData<Boolean> distinctMutableLiveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 6 makes the next pass recompute the title text's visibility.
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeStatusBarSpace(StatusBarSpaceBinding statusBarSpaceBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 4 only causes the next pass to run the included binding; no view of this binding
            // is rewritten for it.
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeSearchParam(LiveData<SearchResult> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 7 makes the next pass recheck whether a result exists and reset rootLayout's
            // visibility.
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeGridChecked(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 3 refreshes gridCheck's checked state and label.
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeListChecked(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 refreshes sortCheck's checked state and label.
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeMapChecked(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 refreshes closeCheck's checked state and label.
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeActionEnabled(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 0 refreshes whether the title text is enabled.
            this.mDirtyFlags |= 1;
        }
        return true;
    }
}
