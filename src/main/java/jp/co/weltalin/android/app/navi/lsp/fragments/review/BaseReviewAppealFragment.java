/*
 * Base for the screens shown inside the review appeal dialog. It inflates the shared layout,
 * exposes its binding to subclasses, sends beacons tagged with a kind code, and closes the host
 * dialog. It never records itself as the top fragment, so the hierarchy id and page-view
 * parameters it reports come from the fragment last recorded there.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.DialogMessageBaseBinding;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.apps.map.R;

/**
 * レビュー訴求ダイアログ内に表示するフラグメントの基底クラス。
 */
public class BaseReviewAppealFragment extends BaseFragment {

    /**
     * ULTイベント 表示
     */
    protected static final String ULT_EVENT_VIEW = "view";

    /**
     * ULTイベント 閉じる
     */
    protected static final String ULT_EVENT_CLOSE = "close";

    /**
     * ULTイベント 完了
     */
    protected static final String UTL_EVENT_FINISH = "finish";

    /**
     * Assigned in onCreateView, and subclasses read it in onActivityCreated, which runs after the
     * view is created, so it is set by then.
     */
    DialogMessageBaseBinding binding;

    @Override
    public SpaceId getHierarchyId() {
        if (getMainActivity() != null) {
            // Falls back to SpaceId.None when there is no main activity or no recorded top
            // fragment.
            BaseFragment fragment = (BaseFragment)getLastFragmentOnTopView();
            if (fragment != null) {
                return fragment.getHierarchyId();
            }
        }
        return SpaceId.None;
    }

    /**
     * UltPageCountが送信されないように@Overrideする
     */
    @Override
    public void onUltPageCount() {
        // 空で@Override
    }

    @Override
    public PageViewParam getPageViewParam() {
        if (getMainActivity() != null) {
            BaseFragment fragment = (BaseFragment)getLastFragmentOnTopView();
            if (fragment != null) {
                return fragment.getPageViewParam();
            }
        }
        return null;
    }

    /**
     * 最上位のフラグメントの参照は更新しない
     */
    @Override
    public void setLastFragmentOnTopView() {
        // 空で@Override
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view from the base onCreateView is discarded, and this layout is returned and bound
        // instead so subclasses can fill in its title, image, messages and buttons.
        View dialogMessageBase = inflater.inflate(R.layout.review_appeal_dialog, container, false);

        binding = DataBindingUtil.bind(dialogMessageBase);

        return dialogMessageBase;
    }

    /**
     * 表示中のダイアログを消す
     */
    protected void dismissDialog() {
        // Does nothing unless the parent is a DialogFragment.
        if (getParentFragment() instanceof DialogFragment) {
            ((ReviewAppealLaunchedDialogFragment)getParentFragment()).dismiss();
        }
    }

    protected void doReviewAppealEventBeacon(String result, String kind){
        // Sends the event named by result (view, close or finish) with a single "kind" parameter
        // naming the screen or outcome, e.g. "finish" with kind "1" from the store screen's
        // positive button.
        HashMap<String, String> param = new HashMap<>();
        param.put("kind", kind);
        getCustomLoggerManager().logEvent(result, param, false);
    }
}
