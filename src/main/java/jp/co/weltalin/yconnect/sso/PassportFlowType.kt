package jp.co.weltalin.yconnect.sso

/**
 * The FIDO flow of a login request: sign-in with a registered authenticator or registration of one; value
 * is its name in the requests.
 */
enum class PassportFlowType(val value: String) {
    AUTH("auth"),
    REG("reg");
}
