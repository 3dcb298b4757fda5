/*
 * Binds the settings layout, a ConstraintLayout root with a LinearLayout at slot 1 that hosts an
 * included status-bar spacer binding. Around it are a toolbar, a scroll view, login, privacy,
 * theme, zoom-button and favorite rows with switches, notification, version and legal text rows,
 * and a global navigation view. The constructor fills thirty slots from the inflated tree, hands
 * twenty-nine of them to the parent in its parameter order, keeps the root locally, registers the
 * spacer as a contained binding and schedules a rebind. The spacer is the only child:
 * invalidation, pending checks, the lifecycle owner and execution all pass through to it, and its
 * changes reach this binding as local field 0.
 */
package app.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public class SettingsBinding extends SettingsBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The thirty slots cover the root at 0, the host LinearLayout at 1, the include at 2 and
        // identified views at 3 through 29.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(30);
        // The include tagged inside the view at index 1 lands at bindings[2], which the
        // constructor casts to StatusBarSpaceBinding.
        sIncludes.setIncludes(
            1,
            new String[] {"common_status_bar_space"},
            new int[] {2},
            new int[] {jp.co.weltalin.android.apps.map.R.layout.common_status_bar_space});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.toolbar_layout, 3);
        // This id comes from another package's R class rather than the app's, yet it still maps to
        // slot 4, which is cast to ScrollView.
        sViewsWithIds.put(com.mapbox.maps.R.id.scrollView, 4);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.layoutLogin, 5);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textLogin, 6);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textLoginName, 7);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textSettingArea, 8);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textHistoryEdit, 9);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.layoutSettingPrivacy, 10);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textSettingPrivacy, 11);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.layoutDarkTheme, 12);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textDarkTheme, 13);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.modeDarkTheme, 14);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.zoomButtonItem, 15);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.zoomButtonSwitchView, 16);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.favoriteItem, 17);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.favoriteSwitchView, 18);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textSettingNotification, 19);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textSettingQuicktool, 20);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.layoutVersionInfo, 21);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textVersionInfo, 22);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.feedbackView, 23);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.helpItemView, 24);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textTermsOfService, 25);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textSpecialAgreement, 26);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textPrivacyPolicy, 27);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.textDisclaimer, 28);
        sViewsWithIds.put(jp.co.weltalin.android.apps.map.R.id.globalNavigation, 29);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, the spacer binding. The slot order in this argument
        // list must follow the parent constructor's parameters, so reordering either side pairs
        // fields with the wrong views.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (android.widget.TextView) bindings[23]
            , (jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation) bindings[29]
            , (android.widget.TextView) bindings[24]
            , (jp.co.weltalin.android.app.navi.lsp.views.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ScrollView) bindings[4]
            , (app.databinding.StatusBarSpaceBinding) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[22]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            );
        // mapBindings has finished with the layout tags on settingsLayout and the root, so both
        // are set to null.
        this.settingsLayout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.statusBarSpace);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The whole-layout bit 0x2 is set here, and 0x1 is reserved for spacer changes
                // raised through onChangeStatusBarSpace.
                mDirtyFlags = 0x2L;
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
        // Pending spacer work counts as pending here, because executeBindings runs it.
        if (statusBarSpace.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports any variable id as set although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The spacer shares this binding's lifecycle owner, so its observed data follows the same
        // lifecycle.
        statusBarSpace.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Case 0 casts to StatusBarSpaceBinding, matching the single include, and other ids
            // fall through to false.
            case 0 :
                return onChangeStatusBarSpace((app.databinding.StatusBarSpaceBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusBarSpace(app.databinding.StatusBarSpaceBinding StatusBarSpace, int fieldId) {
        // Field id 0 ORs 0x1 into the flags, so with 0x2 already set they read 0x3 until
        // executeBindings resets them to 0.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing before running the spacer keeps a change raised during that run from being
            // lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(statusBarSpace);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): statusBarSpace
        flag 1 (0x2L): null
    flag mapping end*/
}
