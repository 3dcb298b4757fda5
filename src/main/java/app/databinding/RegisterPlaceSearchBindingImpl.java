/*
 * Binds the place-search screen to a RegisterPlaceSearchViewModel: the toolbar title follows the
 * place type, the search box is two-way bound to the query text, and the suggestion list's
 * visibility follows an integer LiveData. Setting the view model or a full invalidation sets dirty
 * bits, and executeBindings reads the view model, re-registers the two LiveData sources as
 * observed fields 0 and 1, and writes only the views whose inputs changed. Edits in the search box
 * flow back through searchTextCallback into the query text, and clicks on the toolbar navigation,
 * the search box and the divider reach the view model through _internalCallbackOnClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import callback.ClickHandler;
import jp.co.weltalin.android.app.map.register.RegisterPlaceSearchViewModel;
import jp.co.weltalin.android.apps.map.R;

public class RegisterPlaceSearchBindingImpl extends FragmentRegisterPlaceSearchBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener navigationClickListener;
    @Nullable
    private final View.OnClickListener searchClickListener;
    @Nullable
    private final View.OnClickListener cancelClickListener;
    /**
     * Reads mViewModel into a local once, so the whole call works on one view model; nothing is
     * written while the view model or its query text is null.
     */
    private InverseBindingListener searchTextCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.queryText: pushes the edited text back into it
            String callbackArg0 = TextViewBindingAdapter.getTextString(searchInput);
            // localize variables for thread safety
            // viewModel.queryText
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelQueryText = null;
            // viewModel
            RegisterPlaceSearchViewModel viewModel = mViewModel;
            // viewModel.queryText != null
            boolean viewModelQueryTextJavaLangObjectNull = false;



            viewModelQueryTextJavaLangObjectNull = (viewModel) != (null);
            if (viewModelQueryTextJavaLangObjectNull) {

                viewModelQueryText = viewModel.getQueryText();

                viewModelQueryTextJavaLangObjectNull = (viewModelQueryText) != (null);
                if (viewModelQueryTextJavaLangObjectNull) {




                    // When the query text is being observed, this write comes back as
                    // onFieldChange case 1, which sets 0x2 and schedules setText on the search
                    // box; the adapter skips unchanged text, so the round trip stops there.
                    viewModelQueryText.setValue(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x10.
     */
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(8);
        // The common_status_bar_space layout is included inside the root (slot 0), and its binding
        // lands in slot 5.
        includes.setIncludes(0, new String[]{"common_status_bar_space"}, new int[]{5}, new int[]{R.layout.common_status_bar_space});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.location_pointer_icon, 6);
        // Only the icon and one TextView are mapped by id; slots 1 to 4 are found through their
        // binding tags, which the constructor clears afterwards.
        viewsWithIds.put(R.id.textView5, 7);
    }

    public RegisterPlaceSearchBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                          @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private RegisterPlaceSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: the suggestion-list LiveData, the query-text LiveData and
        // the placeholder binding.
        super(bindingComponent, root, 3
                , (ImageView) bindings[6]
                , (EditText) bindings[2]
                , (View) bindings[4]
                , (ListView) bindings[3]
                , (StatusBarSpaceBinding) bindings[5]
                , (TextView) bindings[7]
                , (Toolbar) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.searchInput.setTag(null);
        this.divider.setTag(null);
        this.suggestionList.setTag(null);
        setContainedBinding(this.placeholder);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        navigationClickListener = new ClickHandler(this, 1);
        searchClickListener = new ClickHandler(this, 2);
        cancelClickListener = new ClickHandler(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the full-invalidate bit; every mask in executeBindings includes it, so a
            // full pass refreshes every view and attaches the listeners.
            dirtyFlags = 0x10L;
        }
        placeholder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (placeholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 22 is the only one accepted; any other id returns false without storing
        // anything.
        if (22 == variableId) {
            setViewModel((RegisterPlaceSearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RegisterPlaceSearchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 is part of every data mask (0x19, 0x1a, 0x18), because a new view model may
            // hold different sources for all three bound values.
            dirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding that variable 22 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        placeholder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case 0 sets 0x1, case 1 sets 0x2 and case 2 sets 0x4; any other local field id returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1:
                return onChangeViewModelQueryText((androidx.lifecycle.MediatorLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangePlaceholder((StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelQueryText(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelQueryText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlaceholder(StatusBarSpaceBinding Placeholder, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The local shadows the field so the rest of the pass works on one snapshot of the bits.
        long dirtyFlags = 0;
        String viewModelStringPlaceType = null;
        java.lang.String viewModelQueryTextGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelQueryText = null;
        jp.co.weltalin.android.app.navi.lsp.consts.PlaceType viewModelPlaceType = null;
        java.lang.Integer viewModelCountGet = null;
        int viewModelCountGetViewGONEViewVISIBLE = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCount = null;

        synchronized (this) {
            // Snapshot and clear happen under one lock, so bits set while the pass runs are kept
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RegisterPlaceSearchViewModel viewModel = mViewModel;


        // 0x1b is 0x10|0x8|0x2|0x1, so a pass triggered only by the placeholder bit 0x4 skips
        // every view-model read.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {


                    // read viewModel.suggestListVisibilityLive
                    viewModelCount = (viewModel != null) ? viewModel.getSuggestListVisibility() : null;
                    // Re-registering under id 0 moves observation to the current LiveData, or
                    // drops it when the view model is null, so later value changes arrive as
                    // onFieldChange case 0.
                    updateLiveDataRegistration(0, viewModelCount);


                    // read viewModel.suggestListVisibilityLive.getValue()
                    viewModelCountGet = (viewModelCount != null) ? viewModelCount.getValue() : null;


                // unbox, treating null as 0
                viewModelCountGetViewGONEViewVISIBLE = ViewDataBinding.safeUnbox(viewModelCountGet);
            }
            // 0x1a is 0x10|0x8|0x2: a query-text change alone (0x2) re-reads the text but leaves
            // the list visibility and the title alone.
            if ((dirtyFlags & 0x1aL) != 0) {


                    // read viewModel.queryText
                    viewModelQueryText = (viewModel != null) ? viewModel.getQueryText() : null;
                    updateLiveDataRegistration(1, viewModelQueryText);


                    // read viewModel.queryText.getValue()
                    viewModelQueryTextGet = (viewModelQueryText != null) ? viewModelQueryText.getValue() : null;


            }
            // The place type is read only on a full pass or a new view model (0x18); it is not
            // registered as an observed field, so later changes to it do not trigger a rebind.
            if ((dirtyFlags & 0x18L) != 0) {


                    // read viewModel.placeType
                    viewModelPlaceType = (viewModel != null) ? viewModel.getPlaceType() : null;


                    // read viewModel.placeType.string
                    viewModelStringPlaceType = viewModelPlaceType != null ? viewModelPlaceType.getString() : null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners and the text watcher are attached only when the full-invalidate bit 0x10
            // is set.
            this.searchInput.setOnClickListener(searchClickListener);
            // Passing searchTextCallback as the last argument makes it run on each text change;
            // the three null hooks add no other watcher behaviour.
            TextViewBindingAdapter.setTextWatcher(
                    this.searchInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.searchTextCallback);

            this.divider.setOnClickListener(cancelClickListener);
            this.toolbar.setNavigationOnClickListener(navigationClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The adapter leaves the text alone when it already matches, so the cursor is not
            // reset on every rebind.
            TextViewBindingAdapter.setText(this.searchInput, viewModelQueryTextGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.suggestionList.setVisibility(viewModelCountGetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.toolbar.setTitle(viewModelStringPlaceType);
        }
        // The placeholder is flushed on every pass, whatever bits were set.
        ViewDataBinding.executeBindingsOn(placeholder);
    }

    // ClickHandler.Listener implementation
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        RegisterPlaceSearchViewModel viewModel = mViewModel;

        // sourceId 1 is the toolbar navigation (onBackClick), 2 the search box (onInputAreaClick)
        // and 3 the divider (onMapButtonClick); each call is dropped while no view model is set,
        // and any other id does nothing.
        switch (sourceId) {
            case 1: {


                viewModelJavaLangObjectNull = (viewModel) != (null);

                if (viewModelJavaLangObjectNull) {



                    viewModel.onBackClick();
                }
                break;
            }
            case 2: {


                viewModelJavaLangObjectNull = (viewModel) != (null);

                if (viewModelJavaLangObjectNull) {



                    viewModel.onInputAreaClick();
                }
                break;
            }
            case 3: {


                viewModelJavaLangObjectNull = (viewModel) != (null);

                if (viewModelJavaLangObjectNull) {



                    viewModel.onMapButtonClick();
                }
                break;
            }
        }
    }
}
