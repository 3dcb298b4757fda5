package jp.co.weltalin.yconnect.sso.api.authorization

/**
 * What the authorization server's redirect to the app's callback URI carries: the authorization
 * code, the ID token and the state of the request.
 */
data class AuthorizationResult(
    val code: String?,
    val idToken: String?,
    val state: String?
)
