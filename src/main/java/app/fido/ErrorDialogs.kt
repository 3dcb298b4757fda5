/*
 * Builds and shows the error dialogs for the FIDO flow. Each method packs the caller's
 * requestCode, a fixed Japanese message and a title from ErrorDialogTitle into an
 * ErrorDialogFragment.ErrorDialogConfig. It then shows that config through the given
 * FragmentManager under the caller's tag. The methods keep no state and do not call each other, so
 * they can be used in any order. The caller decides which error fits its situation and which
 * requestCode will identify the dialog.
 */
package app.fido

import androidx.fragment.app.FragmentManager
import jp.co.weltalin.yconnect.sso.ErrorDialogFragment
import jp.co.weltalin.yconnect.sso.fido.ErrorDialogTitle

object ErrorDialogs {
    /**
     * 「アクティビティを保持しない」が有効、またはメモリ不足時のエラーダイアログ
     */
    fun showReadCredentialError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "「アクティビティを保持しない」が有効になっているか、またはメモリ不足です。",
            ErrorDialogTitle.READ_CREDENTIAL_ERROR.title
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * ネットワーク未接続時のエラーダイアログ
     */
    fun showNetworkError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "ネットワークに接続したうえで再試行してください。",
            ErrorDialogTitle.NETWORK_ERROR.title
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * 端末一覧ボタン付きのエラーダイアログ
     */
    fun showReadCredentialErrorWithDeviceList(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        // This is the only config here with a positive button, labelled with the device-list text.
        // Config parameters that are not named keep their defaults, as in the other methods.
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "端末一覧よりもう一度お試しください。",
            ErrorDialogTitle.READ_CREDENTIAL_ERROR.title,
            positiveButtonText = "端末一覧"
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * 認証情報登録時のエラーダイアログ
     */
    fun showRegisterError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "しばらくたってから、もう一度お試しください。",
            ErrorDialogTitle.REGISTER_ERROR.title
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * 登録できる端末数が上限に達している場合のエラーダイアログ
     */
    fun showDeviceLimitError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        // Shares the REGISTER_ERROR title with showRegisterError, so only the message tells a
        // device-limit failure apart from a general registration failure.
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "登録できる端末数が上限に達しています。不要な端末の登録を解除してから、もう一度お試しください。",
            ErrorDialogTitle.REGISTER_ERROR.title
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * 端末に生体認証が設定されていない場合のエラーダイアログ
     */
    fun showBiometricSetupError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        // Uses the READ_CREDENTIAL_ERROR title rather than a register or sign title, so the user
        // sees the same title as for a credential read failure.
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "お使いの端末で指紋や顔などを設定してから、もう一度お試しください。",
            ErrorDialogTitle.READ_CREDENTIAL_ERROR.title
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * 認証情報ログイン時のエラーダイアログ
     */
    fun showSignError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        // This is the only config here with a negative button, labelled with the help text. Its
        // message points the user to that button.
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "生体認証の設定を確認する場合はヘルプをご参照ください。",
            ErrorDialogTitle.SIGN_ERROR.title,
            negativeButtonText = "ヘルプ"
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }

    /**
     * 汎用の再試行エラーダイアログ
     */
    fun showRetryError(fragmentManager: FragmentManager, tag: String, requestCode: Int) {
        // Differs from showReadCredentialError only in its shorter message; the title is the same.
        val errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
            requestCode,
            "もう一度お試しください。",
            ErrorDialogTitle.READ_CREDENTIAL_ERROR.title
        )
        ErrorDialogFragment.show(fragmentManager, tag, errorDialogConfig)
    }
}
