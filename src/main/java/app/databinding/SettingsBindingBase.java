package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.ConstraintLayout;
import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of fragment_mypage_setting: the my-page settings list (login, places,
 * history, notification, quick tools, privacy, dark theme, favourites and zoom switches, terms and
 * version), the toolbar, the global navigation and the status bar space.
 */
public abstract class SettingsBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout favoriteItem;
    @NonNull
    public final SwitchCompat favoriteMapSwitch;
    @NonNull
    public final TextView commentItem;
    @NonNull
    public final GlobalNavigation globalNavigation;
    @NonNull
    public final TextView helpItem;
    @NonNull
    public final ConstraintLayout darkThemeGroup;
    @NonNull
    public final LinearLayout loginLogoutButton;
    @NonNull
    public final LinearLayout loggedInGroup;
    @NonNull
    public final LinearLayout settingsLayout;
    @NonNull
    public final LinearLayout layoutVersionInfo;
    @NonNull
    public final TextView darkThemeModeText;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final StatusBarSpaceBinding statusBarSpace;
    @NonNull
    public final TextView darkThemeItem;
    @NonNull
    public final TextView disclaimerItem;
    @NonNull
    public final TextView historySettingItem;
    @NonNull
    public final TextView loginLogoutText;
    @NonNull
    public final TextView displayNameText;
    @NonNull
    public final TextView privacyPolicyItem;
    @NonNull
    public final TextView placeManageItem;
    @NonNull
    public final TextView textSettingNotification;
    @NonNull
    public final TextView textSettingPrivacy;
    @NonNull
    public final TextView quickToolSettingItem;
    @NonNull
    public final TextView licenseItem;
    @NonNull
    public final TextView termsItem;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final Toolbar headerView;
    @NonNull
    public final LinearLayout zoomButtonItem;
    @NonNull
    public final SwitchCompat zoomUiSwitch;

    protected SettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout favoriteItem,
            SwitchCompat favoriteMapSwitch,
            TextView commentItem,
            GlobalNavigation globalNavigation,
            TextView helpItem,
            ConstraintLayout darkThemeGroup,
            LinearLayout loginLogoutButton,
            LinearLayout loggedInGroup,
            LinearLayout settingsLayout,
            LinearLayout layoutVersionInfo,
            TextView darkThemeModeText,
            ScrollView scrollView,
            StatusBarSpaceBinding statusBarSpace,
            TextView darkThemeItem,
            TextView disclaimerItem,
            TextView historySettingItem,
            TextView loginLogoutText,
            TextView displayNameText,
            TextView privacyPolicyItem,
            TextView placeManageItem,
            TextView textSettingNotification,
            TextView textSettingPrivacy,
            TextView quickToolSettingItem,
            TextView licenseItem,
            TextView termsItem,
            TextView versionText,
            Toolbar headerView,
            LinearLayout zoomButtonItem,
            SwitchCompat zoomUiSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteItem = favoriteItem;
        this.favoriteMapSwitch = favoriteMapSwitch;
        this.commentItem = commentItem;
        this.globalNavigation = globalNavigation;
        this.helpItem = helpItem;
        this.darkThemeGroup = darkThemeGroup;
        this.loginLogoutButton = loginLogoutButton;
        this.loggedInGroup = loggedInGroup;
        this.settingsLayout = settingsLayout;
        this.layoutVersionInfo = layoutVersionInfo;
        this.darkThemeModeText = darkThemeModeText;
        this.scrollView = scrollView;
        this.statusBarSpace = statusBarSpace;
        this.darkThemeItem = darkThemeItem;
        this.disclaimerItem = disclaimerItem;
        this.historySettingItem = historySettingItem;
        this.loginLogoutText = loginLogoutText;
        this.displayNameText = displayNameText;
        this.privacyPolicyItem = privacyPolicyItem;
        this.placeManageItem = placeManageItem;
        this.textSettingNotification = textSettingNotification;
        this.textSettingPrivacy = textSettingPrivacy;
        this.quickToolSettingItem = quickToolSettingItem;
        this.licenseItem = licenseItem;
        this.termsItem = termsItem;
        this.versionText = versionText;
        this.headerView = headerView;
        this.zoomButtonItem = zoomButtonItem;
        this.zoomUiSwitch = zoomUiSwitch;
    }

    public static SettingsBindingBase bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
