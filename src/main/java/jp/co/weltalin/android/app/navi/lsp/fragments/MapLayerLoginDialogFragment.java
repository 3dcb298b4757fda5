/*
 * Prompts the user to log in when registering a map layer. newInstance accepts only a target
 * fragment that implements LoginDismissListener and stores it as the dialog's target fragment.
 * Every dismissal is reported to it through onDismiss, whether after login, cancel or any other
 * close. The login button starts YConnectModel's login activity without a request code, and cancel
 * does nothing beyond closing.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * 地図レイヤー登録時のログインうながし。
 */
public class MapLayerLoginDialogFragment extends BaseDialogFragment {
    private void onLoginClicked(DialogInterface dialog, int which) {
        YConnectModel.getInstance().startLoginActivity(getActivity());
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        // キャンセルボタン押下時は何もしない
    }

    private LoginDismissListener getListener() {
        // The cast holds because newInstance accepts only targets that implement
        // LoginDismissListener.
        return (LoginDismissListener)getTargetFragment();
    }

    /**
     * @param targetFragment 呼び出し元フラグメント(LoginDismissListenerインターフェースの実装が必要)。
     * @return フラグメントインスタンス。
     */
    public static MapLayerLoginDialogFragment newInstance(Fragment targetFragment) {
        // Checking the type at creation makes a wrong caller fail here rather than when the dialog
        // is dismissed.
        if (!(targetFragment instanceof LoginDismissListener)) {
            throw new ClassFormatError("The class should inherits AreaSettingDialogFragmentListener");
        }
        MapLayerLoginDialogFragment instance = new MapLayerLoginDialogFragment();
        // Request code 0 is passed, and the target is retrieved again in getListener.
        instance.setTargetFragment(targetFragment, 0);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
            .setTitle(R.string.map_layer_login_dialog_title)
            .setMessage(R.string.map_layer_login_dialog_message)
            .setPositiveButton(R.string.map_layer_login_dialog_button_login,
                (dialog, which) -> onLoginClicked(dialog, which))
            .setNegativeButton(R.string.map_layer_login_dialog_button_cancel,
                (dialog, which) -> onCancelClicked(dialog, which))
            .create();
    }

    // ************* Lifecycle
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the dismissal first, and then the caller is told the dialog has
        // closed.
        super.onDismiss(dialog);
        // 閉じたことを呼び出し元に通知
        getListener().onDismissLoginDialog();
    }

    /**
     * Implemented by the calling fragment to react when the login prompt closes.
     */
    public interface LoginDismissListener {
        void onDismissLoginDialog();
    }

    private enum ArgumentsKey {
        ON_DISMISS_LISTENER
    }
}
