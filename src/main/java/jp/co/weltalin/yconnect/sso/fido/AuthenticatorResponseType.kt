package jp.co.weltalin.yconnect.sso.fido

/**
 * What a FIDO2 result Intent carries: an authenticator response, an error response, or neither.
 */
enum class AuthenticatorResponseType {
    RESPONSE,
    ERROR,
    UNDEFINED
}
