/*
 * Abstract binding for the fragment_tab_setting layout: header, content and footer layouts, a
 * toolbar, a SwitchMaterial toggle and an included StatusBarSpaceBinding. It also holds a
 * TabSettingViewModel variable whose setter subclasses provide. The static bind methods attach a
 * binding to a view that is already inflated, rather than inflating one.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import jp.co.weltalin.android.app.navi.lsp.viewmodels.TabSettingViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class SettingTabBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout headerLayout;
    /**
     * This is the binding of an included layout, not a view.
     */
    @NonNull
    public final StatusBarSpaceBinding includeFooter;
    @NonNull
    public final SwitchMaterial switchToggle;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Holds the view model for subclasses and starts as null.
     */
    protected TabSettingViewModel mViewModel;

    protected SettingTabBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout contentLayout
        , LinearLayout headerLayout
        , StatusBarSpaceBinding includeFooter
        , SwitchMaterial switchToggle
        , LinearLayout footerLayout
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.includeFooter = includeFooter;
        this.switchToggle = switchToggle;
        this.footerLayout = footerLayout;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable TabSettingViewModel viewModel);

    public static SettingTabBinding bind(@NonNull View view) {
        // Uses the default binding component, then delegates to the two-argument overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingTabBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up the binding class registered for fragment_tab_setting and binds it to view. The
        // cast throws if a different binding class comes back.
        return (SettingTabBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_tab_setting);
    }
}
