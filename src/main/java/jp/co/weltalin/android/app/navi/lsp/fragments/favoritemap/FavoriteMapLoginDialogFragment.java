/*
 * Shows an alert dialog asking the user to log in before using the favorite map, and routes each
 * of its three buttons to a handler. The login and create-account handlers both pass the hosting
 * activity to the YConnectModel singleton, and cancel does nothing of its own.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.favoritemap;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.apps.map.R;

public class FavoriteMapLoginDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.favorite_map_login_dialog_title)
                .setMessage(R.string.favorite_map_login_dialog_message)
                .setPositiveButton(R.string.favorite_map_login_dialog_button_login, this::onLoginClick)
                .setNeutralButton(R.string.favorite_map_login_dialog_button_create_account, this::onCreateAccountClick)
                .setNegativeButton(R.string.favorite_map_login_dialog_button_cancel, FavoriteMapLoginDialogFragment::onCancelClick)
                .create();
    }

    /**
     * No work is needed here because an AlertDialog dismisses itself after a button listener
     * returns, so cancel just closes the dialog.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {
        // do nothing
    }

    private void onCreateAccountClick(DialogInterface dialog, int which) {
        YConnectModel.getInstance().startCookieLogin(getActivity());
    }

    private void onLoginClick(DialogInterface dialog, int which) {
        YConnectModel.getInstance().startLoginActivity(getActivity());
    }
}
