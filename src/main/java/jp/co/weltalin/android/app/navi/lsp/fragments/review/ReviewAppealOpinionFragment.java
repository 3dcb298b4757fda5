/*
 * Opinion screen reached from the impression screen's negative button. It logs a view beacon with
 * kind "3" and shows the opinion request. Each button logs a finish or close beacon before
 * dismissing the dialog, and the positive button also opens the Ikendama support page in a browser
 * fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import android.os.Bundle;
import android.view.View;

import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment;
import jp.co.weltalin.android.app.navi.lsp.miffy.IkendamaUrlInvoker;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * レビュー訴求ダイアログの1画面目で否定ボタンを選択した場合の意見送信画面
 */
public class ReviewAppealOpinionFragment extends BaseReviewAppealFragment {

    /**
     * 意見送信画面
     */
    private static final String ULT_VALUE_OPINION = "3";

    /**
     * 完了 OK
     */
    private static final String ULT_VALUE_OK = "3";

    /**
     * 完了 NO
     */
    private static final String ULT_VALUE_NO = "4";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        doReviewAppealEventBeacon(ULT_EVENT_VIEW, ULT_VALUE_OPINION);

        binding.image.setImageResource(R.drawable.app_comn_review_opinion);
        binding.title.setText(R.string.review_appeal_ikendama_title);
        binding.mainMessage.setText(R.string.review_appeal_ikendama_main_message);
        binding.subMessage.setVisibility(View.GONE);

        // 肯定ボタン
        binding.positiveButton.setText(R.string.review_appeal_ikendama_button_positive);
        // The guarded listener's guard is handed on to BrowserFragment.open. The browser opens
        // only when a main activity is available, but the dialog is dismissed in either case.
        ClickListenerUtils.setGuardedClickListener(binding.positiveButton, (view, guard) -> {
            doReviewAppealEventBeacon(UTL_EVENT_FINISH, ULT_VALUE_OK);
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                String title = getString(R.string.review_appeal_ikendama_web_view_title);
                BrowserFragment.open(mainActivity, IkendamaUrlInvoker.buildSupportUrl(getContext(), IkendamaUrlInvoker.From.REVIEW), title, true, guard);
            }
            dismissDialog();
        });

        // 否定ボタン
        binding.negativeButton.setText(R.string.review_appeal_ikendama_button_negative);
        binding.negativeButton.setOnClickListener(v ->
        {
            // Positive logs finish with kind "3" and this button logs finish with kind "4". Close
            // logs close with kind "3", the same code as the view beacon.
            doReviewAppealEventBeacon(UTL_EVENT_FINISH, ULT_VALUE_NO);
            dismissDialog();
        });

        // 閉じるボタン
        binding.closeButton.setOnClickListener(v ->
        {
            doReviewAppealEventBeacon(ULT_EVENT_CLOSE, ULT_VALUE_OPINION);
            dismissDialog();
        });
    }
}
