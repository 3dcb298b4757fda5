/*
 * Abstract binding for the offline map settings fragment, exposing its toolbar, auto-download
 * switch, two description texts, divider and the included status-bar binding. Callers create it
 * with inflate, which inflates fragment_offline_map_setting. They then pass an
 * OfflineMapSettingViewModel to setViewModel; OfflineMapSettingBindingImpl stores it in the
 * protected viewModel field and drives the switch and click handling from it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.offline.setting.OfflineMapSettingViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class OfflineMapSettingBinding extends ViewDataBinding {

    public final SwitchCompat autoDownloadSwitch;

    public final TextView descriptionText;

    public final View dividerView;

    public final StatusBarSpaceBinding statusBarBinding;

    public final Toolbar toolbar;

    public final TextView subDescriptionText;

    protected OfflineMapSettingViewModel viewModel;

    /**
     * statusBarBinding is a binding for an included layout, not a view, so it carries its own
     * pending state alongside this one.
     */
    protected OfflineMapSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView, TextView textView2, View view, SwitchCompat switchCompat, StatusBarSpaceBinding statusBarSpaceBinding, Toolbar toolbar2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionText = textView;
        this.subDescriptionText = textView2;
        this.dividerView = view;
        this.autoDownloadSwitch = switchCompat;
        this.statusBarBinding = statusBarSpaceBinding;
        this.toolbar = toolbar2;
    }

    /**
     * attachToRoot is forwarded unchanged with viewGroup. This form uses the default binding component.
     */
    public static OfflineMapSettingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OfflineMapSettingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        // The cast holds only if the layout resolves to a binding of this type; the component
        // argument is handed unchanged to inflateInternal.
        return (OfflineMapSettingBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_offline_map_setting, viewGroup, attachToRoot, component);
    }

    public abstract void setViewModel(OfflineMapSettingViewModel offlineMapSettingViewModel);
}
