/*
 * Lets the user turn a notification stop period on or off and pick its start and end times. The
 * times are stored as four int values under StopNotificationTime keys, and getSavedTime is also
 * how the notification settings screen reads them. Each time opens in a 24-hour picker whose OK
 * button is overridden after show. This keeps the dialog open and shows an error when the chosen
 * time equals the opposite end. The switch saves NOTIFICATION_TIME and enables or disables the two
 * time fields.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.NotificationTimeBinding;

import java.util.Locale;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * 通知停止時間設定画面
 */
public class NotificationTimeSettingFragment extends BaseFragment {

    private NotificationTimeBinding binding;

    /**
     * 保存された時間の取得
     */
    public static int getSavedTime(@NonNull StorageKeys.StopNotificationTime type) {
        // Casts and unboxes the stored value, so it must be a non-null Integer.
        return (int) StorageManager.read(type);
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

        // 開始
        int fromTimeHour = getSavedTime(StorageKeys.StopNotificationTime.FROM_HOUR);
        int fromTimeMinutes = getSavedTime(StorageKeys.StopNotificationTime.FROM_MINUTES);
        // The listener reads storage again on every click instead of using the values read above.
        // This way the picker opens at the latest saved time after earlier edits on this screen.
        binding.fromTimeText.setOnClickListener(view -> {
            showTimeSettingDialog(binding.fromTimeText, getSavedTime(StorageKeys.StopNotificationTime.FROM_HOUR), getSavedTime(StorageKeys.StopNotificationTime.FROM_MINUTES));
        });
        setTimeTextView(binding.fromTimeText, fromTimeHour, fromTimeMinutes);

        // 終了
        int toTimeHour = getSavedTime(StorageKeys.StopNotificationTime.TO_HOUR);
        int toTimeMinutes = getSavedTime(StorageKeys.StopNotificationTime.TO_MINUTES);
        binding.toTimeText.setOnClickListener(view -> {
            showTimeSettingDialog(binding.toTimeText, getSavedTime(StorageKeys.StopNotificationTime.TO_HOUR), getSavedTime(StorageKeys.StopNotificationTime.TO_MINUTES));
        });
        setTimeTextView(binding.toTimeText, toTimeHour, toTimeMinutes);

        // 時間設定スイッチ
        binding.notificationSwitch.setChecked((boolean) StorageManager.read(StorageKeys.Setting.NOTIFICATION_TIME));
        setEnabledTimeTextViews(binding.notificationSwitch.isChecked());

        // スイッチイベント
        binding.notificationSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            StorageManager.write(StorageKeys.Setting.NOTIFICATION_TIME, isChecked);
            setEnabledTimeTextViews(isChecked);
        });
    }

    public static void open(MainActivity activity) {
        activity.openOuterFragment(new NotificationTimeSettingFragment());
    }

    private void setEnabledTimeTextViews(boolean isEnabled) {
        binding.fromTimeText.setEnabled(isEnabled);
        binding.toTimeText.setEnabled(isEnabled);
    }

    private static void setTimeTextView(@NonNull TextView textView, int hour, int minutes) {
        // Minutes are padded to two digits. Example: hour 7, minutes 5 gives "7:05".
        textView.setText(String.format(Locale.JAPAN, "%d:%02d", hour, minutes));
    }

    private void showTimeSettingDialog(@NonNull TextView view,
                                       int hour,
                                       int minutes) {

        // A no-op listener. The chosen time is read in the overridden OK button handler instead.
        final TimePickerDialog.OnTimeSetListener dummy = (timePicker, i, i1) -> {
        };
        final TimePickerDialog dialog = new TimePickerDialog(getContext(), dummy, hour, minutes, true);

        // Must come before getButton, because the dialog's buttons exist only once it has been
        // shown.
        dialog.show();

        // Replacing the OK handler stops the dialog from closing by default. It closes only
        // through the dismiss at the end, after validation passes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {

            // Reads the picker's current selection from the dialog's saved-state bundle under
            // "hour" and "minute".
            final Bundle bundle = dialog.onSaveInstanceState();
            final int selectedHour = bundle.getInt("hour");
            final int selectedMinutes = bundle.getInt("minute");

            final boolean isFrom = view.equals(binding.fromTimeText);
            final boolean isTo = view.equals(binding.toTimeText);

            final StorageKeys.StopNotificationTime selectedHourKey;
            final StorageKeys.StopNotificationTime selectedMinutesKey;
            final int savedHour;
            final int savedMinutes;

            // The new time is compared with the opposite end of the range. Any view other than the
            // start field is treated as the end.
            if (isFrom) {
                selectedHourKey = StorageKeys.StopNotificationTime.FROM_HOUR;
                selectedMinutesKey = StorageKeys.StopNotificationTime.FROM_MINUTES;
                savedHour = getSavedTime(StorageKeys.StopNotificationTime.TO_HOUR);
                savedMinutes = getSavedTime(StorageKeys.StopNotificationTime.TO_MINUTES);
            } else {
                selectedHourKey = StorageKeys.StopNotificationTime.TO_HOUR;
                selectedMinutesKey = StorageKeys.StopNotificationTime.TO_MINUTES;
                savedHour = getSavedTime(StorageKeys.StopNotificationTime.FROM_HOUR);
                savedMinutes = getSavedTime(StorageKeys.StopNotificationTime.FROM_MINUTES);
            }
            // Only exact equality is rejected. Example: start 22:00 with end 22:00 shows the
            // error, while start 22:00 with end 6:00, which crosses midnight, is accepted.
            if (this.isSameTime(selectedHour, selectedMinutes, savedHour, savedMinutes)) {
                // 開始時間と終了時間が同じ場合、設定エラー
                CommonDialogFragment
                        .createDialogOfType(CommonDialogFragment.DialogType.COMMON_NOTIFICATIONSETTING_ERROR)
                        .show(getFragmentManager(), "");
                return;
            }

            // 保存
            StorageManager.write(selectedHourKey, selectedHour);
            StorageManager.write(selectedMinutesKey, selectedMinutes);

            // 表示
            setTimeTextView(view, selectedHour, selectedMinutes);

            dialog.dismiss();
        });
    }

    /**
     * セクション
     */
    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.None;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding = (NotificationTimeBinding) DataBindingUtil.bind(getView());
        this.initializeViews();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_time_setting, container, false);
    }

    /**
     * 時間が同じかを返す
     */
    private boolean isSameTime(int hour1, int minutes1, int hour2, int minutes2) {
        return hour1 == hour2 && minutes1 == minutes2;
    }
}
