/*
 * Binds the route-shortcut form to a RouteShortcutViewModel: start and goal labels, three radio
 * buttons for the date-time type, a name field and a background that turns blue or gray. It
 * observes three local fields: the included toolbar binding and two LiveData values from the view
 * model. Each change sets its own bit in mDirtyFlags, and executeBindings refreshes only the views
 * whose masks include that bit. Data flows back two ways: editing the name writes the label
 * LiveData through mTitleTextWatcher, and tapping a radio button calls setDateTimeType through
 * ClickHandler callbacks. A lifecycle owner must be set for the LiveData observation to deliver
 * changes.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ClickHandler;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RouteShortcutViewModel;
import jp.co.weltalin.android.apps.map.R;

public class RouteShortcutLayoutBinding extends AbstractRouteShortcutBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The root in slot 0 includes transit_toolbar, and its ToolbarBinding goes in slot 8.
        sIncludes.setIncludes(0, 
            new String[] {"transit_toolbar"},
            new int[] {8},
            new int[] {R.layout.transit_toolbar});
        // Only slots 9 to 14 come from ids; slots 1 to 7 are views found by their binding tags,
        // which the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.route_title, 9);
        sViewsWithIds.put(R.id.time_setting_title, 10);
        sViewsWithIds.put(R.id.time_setting_radio, 11);
        sViewsWithIds.put(R.id.shortcut_name_title, 12);
        sViewsWithIds.put(R.id.shortcut_description, 13);
        sViewsWithIds.put(R.id.divider, 14);
    }
    /**
     * Called through the text watcher that executeBindings installs on editRouteName.
     */
    private androidx.databinding.InverseBindingListener mTitleTextWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to viewModel.getLabelLive()
            String viewModelGetLabelLiveGetValue = TextViewBindingAdapter.getTextString(editRouteName);
            // The view model is read at call time, so one set later is used; with none set, the
            // edit is dropped.
            RouteShortcutViewModel viewModel = RouteShortcutLayoutBinding.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData<String> viewModelGetLabelLive = viewModel.getLabelLive();
                boolean viewModelGetLabelLiveJavaLangObjectNull = false;
                viewModelGetLabelLiveJavaLangObjectNull = (viewModelGetLabelLive) != (null);
                if (viewModelGetLabelLiveJavaLangObjectNull) {
                    // Setting the LiveData fires onChangeShortcutName, and the rebind it schedules
                    // writes the same text back. TextViewBindingAdapter.setText leaves unchanged
                    // text alone, so the round trip does not loop.
                    viewModelGetLabelLive.setValue(viewModelGetLabelLiveGetValue);
                }
            }
        }
    }
    ;
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * These are ClickHandlers; their ids, not their field names, choose the branch in
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;

    public RouteShortcutLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 15 slots: the root at 0, tagged views at 1 to 7, the toolbar binding at 8 and id-mapped
        // views at 9 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RouteShortcutLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields: 0 for the toolbar binding, 1 for the has-label
        // LiveData and 2 for the label LiveData, the same cases as onFieldChange.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (ToolbarBinding) bindings[8]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.textName.setTag(null);
        this.textDeparture.setTag(null);
        this.textDuration.setTag(null);
        this.editRouteName.setTag(null);
        this.radioRouteFirst.setTag(null);
        this.radioRouteSecond.setTag(null);
        this.radioRouteThird.setTag(null);
        // Links the toolbar binding to this one as its container.
        setContainedBinding(this.headerBinding);
        setRootTag(root);
        // The ids pick the branch: id 3 on mCallback1 gives FIRST_TRAIN, id 1 on mCallback2 gives
        // DEPARTURE_TIME and id 2 on mCallback3 gives LAST_TRAIN. This matches the radio that each
        // listener is later set on.
        mCallback1 = new ClickHandler(this, 3);
        mCallback2 = new ClickHandler(this, 1);
        mCallback3 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit, and every mask in executeBindings includes it, so
                // the first pass fills all views and installs the listeners.
                mDirtyFlags = 0x10L;
        }
        // The toolbar binding is invalidated too, so it rebinds in the same round.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending toolbar work also counts as pending here.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 21 is the only variable id accepted; any other id returns false to signal that the
        // variable is not used by this layout.
        if (21 == variableId) {
            setViewModel((jp.co.weltalin.android.app.navi.lsp.viewmodels.RouteShortcutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(jp.co.weltalin.android.app.navi.lsp.viewmodels.RouteShortcutViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 makes the next pass refresh texts, radios, background and name and re-register
            // both LiveData, but it does not reinstall the listeners.
            mDirtyFlags |= 0x8L;
        }
        // Reports the change under the same id that setVariable accepts.
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id the source was registered under; each handler sets one dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedLayout(((ToolbarBinding) object), fieldId);
            case 1 :
                return onChangeShortcutEnabled(((androidx.lifecycle.LiveData<java.lang.Boolean>) object), fieldId);
            case 2 :
                return onChangeShortcutName(((androidx.lifecycle.MutableLiveData<java.lang.String>) object), fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedLayout(ToolbarBinding App_Databinding_ToolbarBinding, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other id returns false and requests no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShortcutEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ShortcutEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShortcutName(androidx.lifecycle.MutableLiveData<java.lang.String> ShortcutName, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the flags under the lock, so changes arriving during the
            // pass set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RouteShortcutViewModel viewModel = this.viewModel;
        boolean isLastTrain = false;
        boolean isFirstTrain = false;
        boolean isDepartureTime = false;
        String goalText = null;
        String startText = null;
        Drawable shortcutDrawable = null;
        String shortcutName = null;

        // 0x1e covers every bit except the toolbar's 0x1, so a toolbar-only change skips all value
        // work and reaches only executeBindingsOn.
        if ((dirtyFlags & 0x1eL) != 0) {
            // Date type and names are read through plain getters and are not observed, so they
            // refresh only when the view model is replaced or on a full rebind.
            if ((dirtyFlags & 0x18L) != 0) {
                RouteSearchManager.DateTimeType viewModelGetDateTimeType = null;
                String viewModelGetGoalName = null;
                String viewModelGetStartName = null;
                if (viewModel != null) {
                    viewModelGetDateTimeType = viewModel.getDateTimeType();
                    viewModelGetGoalName = viewModel.getGoalName();
                    viewModelGetStartName = viewModel.getStartName();
                }
                // With no view model or no type, all three booleans stay false and every radio
                // ends up unchecked.
                if (viewModelGetDateTimeType != null) {
                    isLastTrain = viewModelGetDateTimeType.equals(RouteSearchManager.DateTimeType.LAST_TRAIN);
                    isFirstTrain = viewModelGetDateTimeType.equals(RouteSearchManager.DateTimeType.FIRST_TRAIN);
                    isDepartureTime = viewModelGetDateTimeType.equals(RouteSearchManager.DateTimeType.DEPARTURE_TIME);
                }
                goalText = textName.getResources().getString(R.string.route_shortcut_route_goal, viewModelGetGoalName);
                startText = textDeparture.getResources().getString(R.string.route_shortcut_route_start, viewModelGetStartName);
            }
            // This mask adds the has-label bit 0x2. Example: the has-label LiveData turns true and
            // onChangeShortcutEnabled sets 0x2. This block then picks the blue drawable, and of
            // the view writes below only the background update runs.
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData<Boolean> shortcutEnabled = null;
                if (viewModel != null) {
                    shortcutEnabled = viewModel.getHasLabel();
                }
                // Moves the observer at local field 1 to the current LiveData, so a new view
                // model's value is watched from now on.
                updateLiveDataRegistration(1, shortcutEnabled);
                // safeUnbox turns a null LiveData or a null value into false, which selects the
                // gray drawable.
                boolean shortcutCanEnabled = ViewDataBinding.safeUnbox(shortcutEnabled != null ? shortcutEnabled.getValue() : null);
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= shortcutCanEnabled ? 0x40L : 0x20L;
                }
                shortcutDrawable = AppCompatResources.getDrawable(textDuration.getContext(),
                        shortcutCanEnabled ? R.drawable.button_create_shortcut_blue : R.drawable.button_create_shortcut_gray);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                MutableLiveData<String> viewModelGetLabelLive = null;
                if (viewModel != null) {
                    viewModelGetLabelLive = viewModel.getLabelLive();
                }
                // Observes the label as local field 2; its changes come back through
                // onChangeShortcutName.
                updateLiveDataRegistration(2, viewModelGetLabelLive);
                if (viewModelGetLabelLive != null) {
                    shortcutName = viewModelGetLabelLive.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.textName, goalText);
            TextViewBindingAdapter.setText(this.textDeparture, startText);
            CompoundButtonBindingAdapter.setChecked(this.radioRouteFirst, isDepartureTime);
            CompoundButtonBindingAdapter.setChecked(this.radioRouteSecond, isFirstTrain);
            CompoundButtonBindingAdapter.setChecked(this.radioRouteThird, isLastTrain);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ViewBindingAdapter.setBackground(this.textDuration, shortcutDrawable);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.editRouteName, shortcutName);
        }
        // Only on a full rebind: the watcher and listeners are installed once, because they read
        // this.viewModel when they fire rather than keeping a copy.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.editRouteName, null, null, null, mTitleTextWatcher);
            this.radioRouteFirst.setOnClickListener(mCallback2);
            this.radioRouteSecond.setOnClickListener(mCallback1);
            this.radioRouteThird.setOnClickListener(mCallback3);
        }
        // Runs the toolbar's pending work on every pass, whichever bits were set.
        executeBindingsOn(headerBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // Read at click time; with no view model the tap does nothing.
                RouteShortcutViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.setDateTimeType(RouteSearchManager.DateTimeType.DEPARTURE_TIME);
                }
                break;
            }
            case 2: {
                RouteShortcutViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.setDateTimeType(RouteSearchManager.DateTimeType.LAST_TRAIN);
                }
                break;
            }
            case 3: {
                RouteShortcutViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.setDateTimeType(RouteSearchManager.DateTimeType.FIRST_TRAIN);
                }
                break;
            }
        }
    }
    // 0x1: toolbar binding, 0x2: has-label LiveData, 0x4: label LiveData, 0x8: view model, 0x10: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
