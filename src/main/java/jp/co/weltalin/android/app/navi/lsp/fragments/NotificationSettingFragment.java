/*
 * Shows the notification settings screen with six switches, saving each one to storage and
 * starting or stopping background work to match. Switch changes arrive in onCheckedChanged. The
 * push and all-notification switches first change remote push subscriptions, and they save and log
 * only when the subscription call succeeds; on failure the switch is put back. The other switches
 * log a beacon and save straight away. The checkedChangedByUser flag is cleared around every
 * programmatic setChecked so that loading saved values or rolling back a switch does not run the
 * handler again. binding is assigned in onActivityCreated, and every other method depends on it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.FragmentSettingNotificationBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.crime.CrimeWorker;
import jp.co.weltalin.android.app.navi.lsp.push.RemotePushManager;
import jp.co.weltalin.android.app.navi.lsp.push.TopicIdType;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.PlayServicesUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.worker.ClosedPlaceCheckWorker;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * 通知設定
 */
public class NotificationSettingFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Null until onActivityCreated binds the inflated view, and every handler and onForeground
     * dereferences it.
     */
    private FragmentSettingNotificationBinding binding;

    /**
     * While false, onCheckedChanged returns at once. It is cleared only for the length of a
     * programmatic setChecked and set back to true right after.
     */
    private boolean checkedChangedByUser = true;

    /**
     * Subscribes to or unsubscribes from topicIds through RemotePushManager. On success the
     * switch, beacon and storage all follow the state the server reports. On failure the switch
     * goes back to !on and a server error dialog is shown. Without Play Services it returns
     * without saving or logging anything.
     */
    private void changePushSubflag(Switch switchView,
                                   @NonNull StorageKeys.Setting setting,
                                   @NonNull Set<TopicIdType> topicIds,
                                   boolean on) {

        // PlayServices が使えない場合は何もしない
        if (!PlayServicesUtils.isPlayServicesAvailable(getContext())) {
            return;
        }

        RemotePushManager.changeSubflag(topicIds, on, new RemotePushManager.SubscriptionListener() {
            @Override
            public void onSuccess(Set<? extends TopicIdType> succeeded, boolean subscribed) {
                // Uses the reported subscribed value rather than the requested on value, so the UI
                // and storage match the actual subscription state.
                setSwitchCheckedBySystem(switchView, subscribed);
                doEventBeacon(setting, subscribed);
                changeSetting(setting, subscribed);
            }

            @Override
            public void onFailure(Set<? extends TopicIdType> failed, jp.co.weltalin.pushpf.util.PushException exception) {
                AppLogger2.logThrowable(exception);
                // Skips the rollback and the dialog when there is no switch or the fragment is no
                // longer attached to a fragment manager.
                if (switchView != null && getFragmentManager() != null) {
                    // Done without triggering onCheckedChanged, so the rollback does not start
                    // another subscription request.
                    setSwitchCheckedBySystem(switchView, !on);
                    CommonDialogFragment
                            .createDialogOfType(CommonDialogFragment.DialogType.COMMON_SERVER_ERROR)
                            .show(getFragmentManager(), "");
                }
            }
        });
    }

    /**
     * When turning on, the topics are re-subscribed only if the push switch is checked. With push
     * unchecked the set stays empty, and ALL_NOTIFICATION is logged and saved locally with no
     * server call. When turning off, both topics are always unsubscribed, whatever the push switch
     * shows.
     */
    private void changePushSubflagAllNotification(boolean on) {
        Set<TopicIdType> topicIds;
        if (on) {
            topicIds = new HashSet<>();
            if (binding.pushSwitch.isChecked()) {
                topicIds.addAll(Arrays.asList(TopicIdType.ALL, TopicIdType.TARGET));
            }
            if (topicIds.isEmpty()) {
                StorageKeys.Setting setting = StorageKeys.Setting.ALL_NOTIFICATION;
                doEventBeacon(setting, true);
                changeSetting(setting, true);
                return;
            }
        } else {
            // Unsubscribing happens even if push is already off, so the all-notification switch
            // turns off every push topic.
            topicIds = new HashSet<>(Arrays.asList(TopicIdType.ALL, TopicIdType.TARGET));
        }
        changePushSubflag(binding.allNotificationSwitch, StorageKeys.Setting.ALL_NOTIFICATION, topicIds, on);
    }

    /**
     * The push switch always works on both the ALL and TARGET topics together.
     */
    private void changePushSubflagNotification(boolean on) {
        Set<TopicIdType> topicIds = new HashSet<>(
                Arrays.asList(TopicIdType.ALL, TopicIdType.TARGET));
        changePushSubflag(binding.pushSwitch, StorageKeys.Setting.PUSH, topicIds, on);
    }

    /**
     * Saves the value, then applies side effects for that setting. PUSH, WEATHER and
     * BACKGROUND_NAVI are only stored.
     */
    private void changeSetting(StorageKeys.Setting setting, boolean on) {

        // Written before the switch below, so any later read of this setting sees the new value.
        StorageManager.write(setting, on);

        switch (setting) {
            case ALL_NOTIFICATION:
                setVisibilityDetailSettingView(on);
                if (on) {
                    // Turning everything back on restores the crime worker only when the saved
                    // anti-crime setting is on. Example: ANTI_CRIME saved false means cancelWork
                    // runs even though notifications were just enabled.
                    if ((boolean) StorageManager.readValue(StorageKeys.Setting.ANTI_CRIME)) {
                        CrimeWorker.scheduleNextRun();
                    } else {
                        CrimeWorker.cancelWork();
                    }
                } else {
                    CrimeWorker.cancelWork();
                }
                break;
            case ANTI_CRIME:
                if (on) {
                    CrimeWorker.scheduleNextRun();
                } else {
                    CrimeWorker.cancelWork();
                }
                break;
            case CLOSED_PLACE:
                if (on) {
                    ClosedPlaceCheckWorker.scheduleWork();
                } else {
                    ClosedPlaceCheckWorker.cancelWork();
                }
                break;
            default:
                break;
        }
    }


    /**
     * ビーコン送信
     */
    private void doEventBeacon(@NonNull StorageKeys.Setting setting, boolean on) {

        // Maps the setting to a beacon key and sends a "ntccond" event with one entry: key to "1"
        // for on, or to "2" for off.
        final HashMap<String, String> params = new HashMap<>();

        final String beaconKey;
        String val;

        // オンは "1"、オフは "2" として送信する
        if (on) {
            val = "1";
        } else {
            val = "2";
        }

        switch (setting) {
            case PUSH:
                beaconKey = "mapntc";
                break;

            case ALL_NOTIFICATION:
                beaconKey = "notice";
                break;

            case BACKGROUND_NAVI:
                beaconKey = "navintc";
                break;

            case WEATHER:
                beaconKey = "rainntc";
                break;

            case ANTI_CRIME:
                beaconKey = "crime";
                break;

            case CLOSED_PLACE:
                beaconKey = "poicls";
                break;

            default:
                // An empty key makes the check below skip sending, so settings without a mapping
                // are not logged.
                beaconKey = "";
        }

        if (EmptyUtils.isNotEmptyString(beaconKey)) {
            params.put(beaconKey, val);
            getCustomLoggerManager().logEvent("ntccond", params, false);
        }
    }

    /**
     * 通知停止時間ステータス表示用の文字列を取得する<br />
     */
    private static String getSettingNotificationTimeString() {
        // Builds "from-to" text with unpadded hours and two-digit minutes. Example: a stop time
        // from 22:05 to 7:00 gives "22:05-7:00".
        int fromHour = NotificationTimeSettingFragment.getSavedTime(StorageKeys.StopNotificationTime.FROM_HOUR);
        int fromMinutes = NotificationTimeSettingFragment.getSavedTime(StorageKeys.StopNotificationTime.FROM_MINUTES);
        int toHour = NotificationTimeSettingFragment.getSavedTime(StorageKeys.StopNotificationTime.TO_HOUR);
        int toMinutes = NotificationTimeSettingFragment.getSavedTime(StorageKeys.StopNotificationTime.TO_MINUTES);
        return String.format(Locale.JAPAN, "%d:%02d-%d:%02d", fromHour, fromMinutes, toHour, toMinutes);
    }

    /**
     * viewの初期化
     */
    private void initializeViews() {

        // クリックドリルイベントが親フラグメントまでバブリングしないようにする
        disableClickPropagation();

        // ヘッダー
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_mypage_notification_setting, getView());
        ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);

        // 通知停止時間
        binding.notificationTimeSettingView.setOnClickListener(view -> {
            NotificationTimeSettingFragment.open(getMainActivity());
        });

        // チェック項目
        binding.pushSwitch.setOnCheckedChangeListener(this);
        binding.weatherSwitch.setOnCheckedChangeListener(this);
        binding.allNotificationSwitch.setOnCheckedChangeListener(this);
        binding.backgroundNaviSwitch.setOnCheckedChangeListener(this);
        binding.antiCrimeSwitch.setOnCheckedChangeListener(this);
        binding.closedPlaceSwitch.setOnCheckedChangeListener(this);

        // Without this, loading the saved states would log beacons and send subscription requests
        // for every switch that changes.
        checkedChangedByUser = false;
        binding.pushSwitch.setChecked(isSavedSetting(StorageKeys.Setting.PUSH));
        binding.weatherSwitch.setChecked(isSavedSetting(StorageKeys.Setting.WEATHER));
        binding.allNotificationSwitch.setChecked(isSavedSetting(StorageKeys.Setting.ALL_NOTIFICATION));
        binding.backgroundNaviSwitch.setChecked(isSavedSetting(StorageKeys.Setting.BACKGROUND_NAVI));
        binding.antiCrimeSwitch.setChecked(isSavedSetting(StorageKeys.Setting.ANTI_CRIME));
        binding.closedPlaceSwitch.setChecked(isSavedSetting(StorageKeys.Setting.CLOSED_PLACE));
        checkedChangedByUser = true;

        // Set here because the suppressed handler never reached changeSetting, which normally
        // updates this visibility.
        setVisibilityDetailSettingView(binding.allNotificationSwitch.isChecked());
    }

    private boolean isSavedSetting(StorageKeys.Setting setting) {
        // The stored value is cast and unboxed to boolean, so it must be a non-null Boolean.
        return (boolean) StorageManager.read(setting);
    }

    public static void open(MainActivity activity) {
        activity.openOuterFragment(new NotificationSettingFragment());
    }

    /**
     * チェックの状態をアプリ側の都合で変更する。onCheckedChangedを誘発しない。
     */
    private void setSwitchCheckedBySystem(Switch switchView, boolean on) {
        // setChecked calls the listener synchronously, so the cleared flag makes onCheckedChanged
        // return before it does anything.
        checkedChangedByUser = false;
        switchView.setChecked(on);
        checkedChangedByUser = true;
    }

    /**
     * The detail container, title and divider appear only when all notifications are on. The "all
     * off" view appears in their place otherwise.
     */
    private void setVisibilityDetailSettingView(boolean on) {
        binding.detailSettingContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        binding.allNotificationOffView.setVisibility(on ? View.GONE : View.VISIBLE);
        binding.detailSettingTitle.setVisibility(on ? View.VISIBLE : View.GONE);
        binding.detailSettingDivider.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * セクション
     */
    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.NotificationSetting;
    }

    @Override
    public PageViewParam getPageViewParam() {

        // Builds two link groups: the header back button, and the notification-settings group with
        // its two links.
        final List<LinkData> linkDataList = new ArrayList<>();
        final List<UltLink> ultLinkList = new ArrayList<>();

        // ヘッダー部「←」
        ultLinkList.add(new UltLink("bckbtn", "0"));
        linkDataList.add(new LinkData("hed", false, ultLinkList));

        // 通知設定
        ultLinkList.clear();
        ultLinkList.add(new UltLink("stptmset", "0"));   // 通知停止時間
        ultLinkList.add(new UltLink("areaset", "0"));
        linkDataList.add(new LinkData("ntcset", false, ultLinkList));

        // extraParam
        final Map<String, PageParam> extraParamMap = new HashMap<>();
        extraParamMap.put("pagetype", new PageParam("configuration", true));
        extraParamMap.put("conttype", new PageParam("notice", true));

        return new PageViewParam(
                "通知設定（id4-1-1）",
                "NotificationSetting",
                false,
                extraParamMap,
                linkDataList
        );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attaches the binding to the layout inflated in onCreateView. It must run before
        // initializeViews, which uses binding throughout.
        binding = (FragmentSettingNotificationBinding) DataBindingUtil.bind(getView());
        this.initializeViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes made by the code itself, such as restoring saved values or rolling back.
        if (!checkedChangedByUser) {
            return;
        }

        StorageKeys.Setting setting = null;

        // The push and all-notification switches return early because their save and beacon happen
        // in the subscription callback. The others fall through to be logged and saved
        // immediately.
        if (buttonView.equals(binding.pushSwitch)) {
            changePushSubflagNotification(isChecked);
            return;
        } else if (buttonView.equals(binding.weatherSwitch)) {
            setting = StorageKeys.Setting.WEATHER;
        } else if (buttonView.equals(binding.allNotificationSwitch)) {
            changePushSubflagAllNotification(isChecked);
            return;
        } else if (buttonView.equals(binding.backgroundNaviSwitch)) {
            setting = StorageKeys.Setting.BACKGROUND_NAVI;
        } else if (buttonView.equals(binding.antiCrimeSwitch)) {
            setting = StorageKeys.Setting.ANTI_CRIME;
        } else if (buttonView.equals(binding.closedPlaceSwitch)) {
            setting = StorageKeys.Setting.CLOSED_PLACE;
        }

        // Ends here for any button that is not one of the six switches.
        if (setting == null) {
            // 上記以外の場合は何もしない
            return;
        }

        doEventBeacon(setting, isChecked);
        changeSetting(setting, isChecked);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_setting, container, false);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // A hidden fragment skips refreshing the stop-time text.
        if (isHidden()) {
            return;
        }

        // Stays empty when the stop time is disabled, which clears any range shown earlier.
        String timeStatus = "";

        // 通知停止時間有効の場合は時間の状態を表示する
        boolean isSettingNotification = (boolean) StorageManager.read(StorageKeys.Setting.NOTIFICATION_TIME);

        if (isSettingNotification) {
            timeStatus = NotificationSettingFragment.getSettingNotificationTimeString();
        }

        // 通知時間ステータス
        binding.notificationTimeText.setText(timeStatus);
    }
}
