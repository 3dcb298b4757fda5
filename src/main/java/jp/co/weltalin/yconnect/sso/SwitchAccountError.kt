package jp.co.weltalin.yconnect.sso

/**
 * Three kinds of account-switch failure, each carrying the message its exception uses.
 */
enum class SwitchAccountError(val msg: String) {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need relogin error"),
    SYSTEM_SERVER_ERROR("system server error")
}
