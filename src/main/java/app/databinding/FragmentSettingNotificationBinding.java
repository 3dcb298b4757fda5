package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_notification_setting: the switch for all notifications, the
 * detail section it opens (push, weather, navigation, crime and closed-place switches) and the
 * row of the notification time.
 */
public abstract class FragmentSettingNotificationBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout detailSettingContainer;
    @NonNull
    public final View allNotificationOffView;
    @NonNull
    public final View detailSettingDivider;
    @NonNull
    public final LinearLayout detailSettingTitle;
    @NonNull
    public final LinearLayout notificationTimeSettingView;
    @NonNull
    public final LinearLayout antiCrimeLayout;
    @NonNull
    public final LinearLayout closedPlaceLayout;
    @NonNull
    public final LinearLayout backgroundNaviLayout;
    @NonNull
    public final TextView notificationTimeText;
    @NonNull
    public final Switch antiCrimeSwitch;
    @NonNull
    public final Switch closedPlaceSwitch;
    @NonNull
    public final Switch backgroundNaviSwitch;
    @NonNull
    public final Switch pushSwitch;
    @NonNull
    public final Switch allNotificationSwitch;
    @NonNull
    public final Switch weatherSwitch;

    protected FragmentSettingNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout detailSettingContainer,
            View allNotificationOffView,
            View detailSettingDivider,
            LinearLayout detailSettingTitle,
            LinearLayout notificationTimeSettingView,
            LinearLayout antiCrimeLayout,
            LinearLayout closedPlaceLayout,
            LinearLayout backgroundNaviLayout,
            TextView notificationTimeText,
            Switch antiCrimeSwitch,
            Switch closedPlaceSwitch,
            Switch backgroundNaviSwitch,
            Switch pushSwitch,
            Switch allNotificationSwitch,
            Switch weatherSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailSettingContainer = detailSettingContainer;
        this.allNotificationOffView = allNotificationOffView;
        this.detailSettingDivider = detailSettingDivider;
        this.detailSettingTitle = detailSettingTitle;
        this.notificationTimeSettingView = notificationTimeSettingView;
        this.antiCrimeLayout = antiCrimeLayout;
        this.closedPlaceLayout = closedPlaceLayout;
        this.backgroundNaviLayout = backgroundNaviLayout;
        this.notificationTimeText = notificationTimeText;
        this.antiCrimeSwitch = antiCrimeSwitch;
        this.closedPlaceSwitch = closedPlaceSwitch;
        this.backgroundNaviSwitch = backgroundNaviSwitch;
        this.pushSwitch = pushSwitch;
        this.allNotificationSwitch = allNotificationSwitch;
        this.weatherSwitch = weatherSwitch;
    }
}
