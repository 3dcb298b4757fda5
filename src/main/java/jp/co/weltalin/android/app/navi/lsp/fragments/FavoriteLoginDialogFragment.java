/*
 * Shows a prompt to log in when registering a favorite, with login, account-creation and cancel
 * buttons. The login and account-creation buttons each call YConnectModel with the activity and
 * their own request code. Cancel only lets the dialog close.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * お気に入り登録時のログインうながし。
 */
public class FavoriteLoginDialogFragment extends BaseDialogFragment {
    private void onLoginClicked(DialogInterface dialog, int which) {
        // Request code 500 is passed with the login start.
        YConnectModel.getInstance().startLoginActivityForResult(getActivity(), 500);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        // キャンセルボタン押下時は何もしない
    }

    private void onCreateAccountClicked(DialogInterface dialog, int which) {
        // Account creation goes through startLoginRequest with code 503, which differs from the
        // login button's code.
        YConnectModel.getInstance().startLoginRequest(getActivity(), 503);
    }

    /**
     * @return フラグメントインスタンス。
     */
    public static FavoriteLoginDialogFragment newInstance() {
        // No arguments are set, so the dialog carries no state beyond its button handlers.
        return new FavoriteLoginDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
            .setTitle(R.string.favorite_login_dialog_title)
            .setMessage(R.string.favorite_login_dialog_message)
            .setPositiveButton(R.string.favorite_login_dialog_button_login,
                (dialog, which) -> onLoginClicked(dialog, which))
            .setNeutralButton(R.string.favorite_login_dialog_button_create_account,
                (dialog, which) -> onCreateAccountClicked(dialog, which))
            .setNegativeButton(R.string.favorite_login_dialog_button_cancel,
                (dialog, which) -> onCancelClicked(dialog, which))
            .create();
    }
}
