package jp.co.weltalin.yconnect.sso.fido

/**
 * The titles of the FIDO error dialogs.
 */
enum class ErrorDialogTitle(val title: String) {
    READ_CREDENTIAL_ERROR("エラー"),
    NETWORK_ERROR("通信エラー"),
    REGISTER_ERROR("登録に失敗しました"),
    SIGN_ERROR("認証に失敗しました")
}
