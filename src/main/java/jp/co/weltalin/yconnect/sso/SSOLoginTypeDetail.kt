package jp.co.weltalin.yconnect.sso

/**
 * The way a login came about, as the SDK reports it; value is its name in the login requests.
 */
enum class SSOLoginTypeDetail {
    YCONNECT_LOGIN,
    REQUEST_LOGIN,
    LOGIN_ANOTHER_ACCOUNT,
    ZERO_TAP_LOGIN,
    CHROME_ZERO_TAP_LOGIN,
    PROMOTION_LOGIN,
    DEEP_LINK_LOGIN,
    REFRESH_TOKEN_LOGIN,
    SWITCH_ACCOUNT,
    FIDO;

    val value: String
        get() = name.lowercase()
}
