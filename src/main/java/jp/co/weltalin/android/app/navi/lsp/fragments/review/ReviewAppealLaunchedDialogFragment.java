/*
 * Hosts the review appeal screens. It drops the window title, inflates a base layout holding the
 * container, and on first creation adds the impression screen as the starting child, which then
 * replaces itself with the other screens.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.models.ReviewAppealDisplayModel;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.haas.R;

/**
 * レビュー訴求ダイアログ
 */
public class ReviewAppealLaunchedDialogFragment extends BaseDialogFragment {
    /**
     * newInstance method.
     */
    public static ReviewAppealLaunchedDialogFragment newInstance() {
        return new ReviewAppealLaunchedDialogFragment();
    }

    /**
     * 表示したことがあるかどうか
     *
     * @return boolean true:見たことがある。false:まだ見たことがない。
     */
    public static boolean hasBeenDisplayed() {
        // Returns true only when the stored value is DisplayStatus.DISPLAY, and a null read
        // compares unequal and yields false.
        return (ReviewAppealDisplayModel.DisplayStatus) StorageManager.read(StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED) == ReviewAppealDisplayModel.DisplayStatus.DISPLAY;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, including re-creation.
        ReviewAppealDisplayModel.setNotDisplayed();

        // On re-creation the child fragment manager restores the existing child screen, so adding
        // another here would stack a second one.
        if (savedInstanceState == null) {
            // 初回の要件のフラグメントを始点とする
            ReviewAppealImpressionFragment reviewAppealFragment = new ReviewAppealImpressionFragment();
            getChildFragmentManager().beginTransaction().add(R.id.container, reviewAppealFragment).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before the dialog's content is set, and that
        // happens after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(jp.co.weltalin.android.apps.map.R.layout.review_dialog_base, container, false);
    }
}
