/*
 * Map-settings screen with a single label that deletes search history. Tapping the label shows a
 * confirmation dialog with this fragment as its positive-button listener and records which
 * deletion was requested in deleteType. On OK, onDialogPositiveButtonClicked maps deleteType to a
 * comma-separated list of history types, and deleteHistory sends that list through HistoryModel.
 * The outcome is only logged, with no message shown to the user. onCreateView only inflates the
 * layout, and the binding is created in onActivityCreated before the views are set up.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.SingleTextBinding;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.HistoryModel;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * 地図設定 履歴削除のフラグメント。
 */
public class HistorySettingFragment extends BaseFragment
    implements BaseDialogFragment.PositiveButtonListener {
    /**
     * Created in onActivityCreated from the already inflated view.
     */
    private SingleTextBinding binding;
    /**
     * Set by the label's tap handler and read when OK is pressed. Only MAP_HISTORY is assigned in
     * this class.
     */
    HistorySettingFragment.DeleteType deleteType;

    // 画面要素の初期化
    private void initializeViews() {
        // 下のレイヤーへのタッチイベントの発火を防ぐ.
        disableClickPropagation();

        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_history_setting, getView());
        ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);

        // The dialog is shown before deleteType is set. Because show() only schedules the dialog,
        // the value is in place before OK can be tapped.
        binding.textView.setOnClickListener(view -> {
            CommonDialogFragment.DialogType dialogType = CommonDialogFragment.DialogType.HISTORY_MAP_DELETE;
            CommonDialogFragment.createDialogOfTypeWithListeners(dialogType, this, null)
                .show(getFragmentManager(), "");
            deleteType = HistorySettingFragment.DeleteType.MAP_HISTORY;
        });
    }

    // 履歴削除を行う。大本の「履歴削除」ラベルをタップすると削除続行の確認ダイアログが表示され
    // OKボタンで削除を行う。
    private void deleteHistory(final String pType) {
        // 削除対象となるタイプ
        // search
        // nearme
        // route
        // area
        // nearme_genre
        // nearme_chain
        // place_detail
        // event_detail

        Map<String, String> params = HistoryModel.buildParams(pType);
        // The request map comes from HistoryModel.buildParams for the joined type string. The
        // subscription is kept in subscriptions.
        subscriptions.add(
            new HistoryModel()
                .deleteHistory(params, getActivity())
                .subscribe(
                    result -> {
                        // この時点でサーバへの呼び出しは成功している
                        AppLogger2.logDebug("status" + result.getStatus());
                        // Both the success and failure paths only write to the log.
                        AppLogger2.logError("削除しました。" );
                    },
                    throwable -> {
                        AppLogger2.logInfo("error");
                        AppLogger2.logError("削除に失敗しました。" );
                        AppLogger2.logInfo(throwable.getMessage());
                    }
                )
        );
    }

    /**
     * No arguments are needed, because the screen holds no per-entry data.
     */
    public static void open(MainActivity mainActivity) {

        Fragment fragment = new HistorySettingFragment();
        mainActivity.openOuterFragment(fragment);
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.MapSetting;
    }

    @Override
    public PageViewParam getPageViewParam() {
        Map<String, PageParam> clickParam = new HashMap<>();
        clickParam.put("pagetype", new PageParam("configuration", true));
        clickParam.put("conttype", new PageParam("map", true));
        PageViewParam pageViewParam = new PageViewParam(
            "地図設定（id4-1-3）",
            "MapSetting",
            true,
            clickParam,
            Arrays.asList(
                new LinkData(
                    "hed",
                    false,
                    Arrays.asList(
                        new UltLink("bckbtn", "0")
                    )
                ),
                new LinkData(
                    "hist",
                    false,
                    Arrays.asList(
                        new UltLink("histdel", "0")
                    )
                )
            )
        );
        return pageViewParam;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here. Binding happens in onActivityCreated.
        return inflater.inflate(R.layout.fragment_history_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = (SingleTextBinding) DataBindingUtil.bind(getView());
        initializeViews();
    }

    // 確認ダイアログのOKボタンで履歴削除を行う。
    @Override
    public void onDialogPositiveButtonClicked() {
        switch (deleteType) {
            case MAP_HISTORY: {
                // Joined, this list becomes
                // "search,nearme,route,nearme_genre,nearme_chain,place_detail,event_detail".
                // "area" is left out and is sent only for AREA_HISTORY.
                String[] targetHistories = new String[] {"search", "nearme", "route", "nearme_genre", "nearme_chain",
                    "place_detail", "event_detail"};
                deleteHistory(TextUtils.join(",", targetHistories));
                break;
            }
            case AREA_HISTORY: {
                deleteHistory("area");
                break;
            }
            // Any other value sends no request.
            default:
                break;
        }
    }

    /**
     * Selects which set of history types onDialogPositiveButtonClicked passes to deleteHistory.
     */
    public enum DeleteType {
        MAP_HISTORY,
        AREA_HISTORY,
    }
}
