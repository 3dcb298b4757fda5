/*
 * First review appeal screen. On creation it logs a view beacon with kind "1", fills the shared
 * layout with the impression question, and wires its buttons. Positive swaps in the store screen
 * and negative swaps in the opinion screen within the dialog's container, while close logs a close
 * beacon and dismisses the dialog.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.apps.map.R;

/**
 * レビュー訴求ダイアログの1画面目
 */
public class ReviewAppealImpressionFragment extends BaseReviewAppealFragment {

    /**
     * 1画面目 所感
     */
    private static final String ULT_VALUE_IMPRESSION = "1";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        doReviewAppealEventBeacon(ULT_EVENT_VIEW, ULT_VALUE_IMPRESSION);

        binding.title.setText(R.string.review_appeal_first_title);
        binding.image.setImageResource(R.drawable.app_comn_review_sort);
        binding.mainMessage.setText(R.string.review_appeal_first_main_message);
        binding.subMessage.setVisibility(View.GONE);

        // 肯定ボタン: ストア誘導画面へ
        binding.positiveButton.setText(R.string.review_appeal_first_button_positive);
        binding.positiveButton.setOnClickListener(v ->
        {
            // For a child screen getFragmentManager is the dialog's child fragment manager, so
            // replace swaps this screen inside the dialog's container. No back-stack entry is
            // added, and the tag passed is null because the new fragment has not been added yet.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment targetFragment = new ReviewAppealStoreFragment();
            ft.replace(jp.co.weltalin.android.haas.R.id.container, targetFragment, targetFragment.getTag()).commit();
        });

        // 否定ボタン: 意見送信画面へ
        binding.negativeButton.setText(R.string.review_appeal_first_button_negative);
        binding.negativeButton.setOnClickListener(v ->
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment targetFragment = new ReviewAppealOpinionFragment();
            ft.replace(jp.co.weltalin.android.haas.R.id.container, targetFragment, targetFragment.getTag()).commit();
        });

        // 閉じるボタン
        binding.closeButton.setOnClickListener(v ->
        {
            doReviewAppealEventBeacon(ULT_EVENT_CLOSE, ULT_VALUE_IMPRESSION);
            dismissDialog();
        });
    }
}
