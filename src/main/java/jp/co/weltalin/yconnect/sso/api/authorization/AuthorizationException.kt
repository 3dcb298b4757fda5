package jp.co.weltalin.yconnect.sso.api.authorization

/**
 * A callback URI that ends the authorization with no result; error is the OAuth error code (or
 * the SDK's own one when the URI is not the expected callback).
 */
class AuthorizationException(val error: String, val errorDescription: String? = null) : Exception(error)
