/*
 * Store screen reached from the impression screen's positive button. It logs a view beacon with
 * kind "2" and shows the store request along with a sub message. Every button logs a beacon and
 * then dismisses the dialog, and the positive button also opens the market listing for a fixed
 * package name.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import android.os.Bundle;
import android.view.View;

import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.apps.map.R;

/**
 * レビュー訴求ダイアログの1画面目で肯定ボタンを選択した場合のストア誘導画面
 */
public class ReviewAppealStoreFragment extends BaseReviewAppealFragment {

    /**
     * ストア誘導画面
     */
    private static final String ULT_VALUE_STORE = "2";

    /**
     * 完了 OK
     */
    private static final String ULT_VALUE_OK = "1";

    /**
     * 完了 NO
     */
    private static final String ULT_VALUE_NO = "2";


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        doReviewAppealEventBeacon(ULT_EVENT_VIEW, ULT_VALUE_STORE);

        binding.image.setImageResource(R.drawable.app_comn_review_support);
        binding.title.setText(R.string.review_appeal_store_title);
        binding.mainMessage.setText(R.string.review_appeal_store_main_message);
        binding.subMessage.setText(R.string.review_appeal_store_sub_message);

        // 肯定ボタン: ストアを開く
        binding.positiveButton.setText(R.string.review_appeal_store_button_positive);
        binding.positiveButton.setOnClickListener(v ->
        {
            // Positive sends finish with kind "1" and negative sends finish with kind "2". Close
            // sends close with kind "2", reusing the view code.
            doReviewAppealEventBeacon(UTL_EVENT_FINISH, ULT_VALUE_OK);
            // IntentLauncher is built from this fragment's context, which it uses to open the
            // market listing for the package name given.
            new IntentLauncher(getContext()).openMarket("jp.co.weltalin.android.apps.map");
            dismissDialog();
        });

        // 否定ボタン
        binding.negativeButton.setText(R.string.review_appeal_store_button_negative);
        binding.negativeButton.setOnClickListener(v ->
        {
            doReviewAppealEventBeacon(UTL_EVENT_FINISH, ULT_VALUE_NO);
            dismissDialog();
        });

        // 閉じるボタン
        binding.closeButton.setOnClickListener(v ->
        {
            doReviewAppealEventBeacon(ULT_EVENT_CLOSE, ULT_VALUE_STORE);
            dismissDialog();
        });
    }
}
