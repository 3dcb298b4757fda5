package jp.co.weltalin.yconnect.sso

/**
 * How the authorization endpoint answers; value is its name in the requests.
 */
enum class ResponseMode(val value: String) {
    JSON("json");
}
