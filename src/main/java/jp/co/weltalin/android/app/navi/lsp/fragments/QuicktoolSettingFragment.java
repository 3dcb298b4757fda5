/*
 * Settings screen with one switch that turns the quick tool on or off. On creation the switch is
 * loaded from StorageManager with the change listener muted. Each user toggle then sends an
 * analytics event, writes the new value, and starts or cancels the quick tool's foreground
 * notification.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.databinding.QuickToolSettingsBinding;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolRunner;
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolState;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class QuicktoolSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private QuickToolSettingsBinding binding;
    /**
     * Cleared around the programmatic setChecked in initializeViews, so loading the saved value
     * does not count as a user change, write storage again or send a beacon.
     */
    private boolean checkedChangedByUser = true;

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.NotificationSetting;
    }

    /**
     * Analytics page view with page and content type parameters, a header back-button link, and
     * two notification-setting links.
     */
    @Override
    public PageViewParam getPageViewParam() {
        final HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("configuration", true));
        params.put("conttype", new PageParam("notice", true));

        final List<LinkData> linkDatas = Arrays.asList(
                new LinkData("hed", false, Arrays.asList(
                        new UltLink("bckbtn", "0"))),
                new LinkData("ntcset", false, Arrays.asList(
                        new UltLink("stptmset", "0"),
                        new UltLink("areaset", "0"))));
        return new PageViewParam("通知設定（id4-1-1）", "NotificationSetting", false, params, linkDatas);
    }

    public static void open(@NonNull MainActivity activity) {
        final QuicktoolSettingFragment fragment = new QuicktoolSettingFragment();
        activity.openOuterFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quicktool_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = (QuickToolSettingsBinding) DataBindingUtil.bind(getView());
        initializeViews();
    }

    private void initializeViews() {
        disableClickPropagation();
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_mypage_quicktool_setting, getView());
        ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);
        // The listener is attached before setChecked, which is why the flag is lowered for that
        // one call.
        binding.quickToolSwitch.setOnCheckedChangeListener(this);
        checkedChangedByUser = false;
        binding.quickToolSwitch.setChecked(isSavedSetting(StorageKeys.Setting.QUICK_TOOL));
        checkedChangedByUser = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!checkedChangedByUser) {
            return;
        }
        // Only the quick tool switch is handled, and the beacon is sent before the setting is
        // written.
        if (buttonView.equals(binding.quickToolSwitch)) {
            final StorageKeys.Setting setting = StorageKeys.Setting.QUICK_TOOL;
            doEventBeacon(setting, isChecked);
            changeSetting(setting, isChecked);
        }
    }

    /**
     * 現在の設定を取得
     */
    private boolean isSavedSetting(StorageKeys.Setting fromKey) {
        // Expects a boolean stored under the key; the read value is cast and unboxed.
        return (boolean) StorageManager.read(fromKey);
    }

    /**
     * 設定をストレージに保存
     * 即反映が必要な設定をしている場合は内部で対応する
     */
    private void changeSetting(StorageKeys.Setting fromKey, boolean isChecked) {
        // The value is saved before the permission check, so ON is stored even without location
        // permission, and the user only sees a toast.
        StorageManager.write(fromKey, isChecked);
        switch (fromKey) {
            case QUICK_TOOL:
                if (isChecked && !IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
                    ToastMessages.showLocationPermissionRequired();
                }
                if (getContext() != null) {
                    // Turning on with permission cancels any existing foreground notification
                    // before run, so the tool restarts; turning off cancels it and resets
                    // QuickToolState storage. Without permission nothing is started, and nothing
                    // happens at all when getContext returns null.
                    if (isChecked) {
                        // ONのとき
                        if (IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
                            QuickToolRunner.cancelForegroundNotification(getContext());
                            QuickToolRunner.run(getContext());
                        }
                    } else {
                        // OFFのとき
                        QuickToolRunner.cancelForegroundNotification(getContext());
                        QuickToolState.resetStorage();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * ULTビーコン送信
     */
    private void doEventBeacon(StorageKeys.Setting fromKey, boolean isChecked) {
        final HashMap<String, String> fromValue = new HashMap<>();
        // Sends "1" for on and "2" for off under the setting's code. Keys without a code leave ult
        // empty, and then no event is logged.
        final String ntcCond = isChecked ? "1" : "2";
        String ult = "";
        switch (fromKey) {
            case QUICK_TOOL:
                ult = "quicktl";
                break;
            default:
                break;
        }
        if (EmptyUtils.isNotEmptyString(ult)) {
            fromValue.put(ult, ntcCond);
            getCustomLoggerManager().logEvent("ntccond", fromValue, false);
        }
    }
}
