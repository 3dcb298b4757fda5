package jp.co.weltalin.yconnect.sso.api.authorization

import android.net.Uri

/**
 * Reads the redirect to the app's callback URI that ends an authorization request.
 */
object AuthorizationClient {

    /**
     * The result in the callback URI: its parameters come from the query, or from the fragment
     * when the query has none. The URI must start with the app's scheme and carry the state of the
     * request; an error parameter ends it with that error.
     */
    @JvmStatic
    @Throws(AuthorizationException::class)
    fun parseCallbackUri(uri: Uri, scheme: String, state: String?): AuthorizationResult {
        if (!uri.toString().startsWith(scheme)) {
            throw AuthorizationException("invalid_callback_uri")
        }
        val params = if (uri.encodedQuery.isNullOrEmpty() && !uri.encodedFragment.isNullOrEmpty()) {
            Uri.parse("callback://?" + uri.encodedFragment)
        } else {
            uri
        }
        params.getQueryParameter("error")?.let {
            throw AuthorizationException(it, params.getQueryParameter("error_description"))
        }
        val returnedState = params.getQueryParameter("state")
        if (state != null && state != returnedState) {
            throw AuthorizationException("invalid_state")
        }
        return AuthorizationResult(
            params.getQueryParameter("code"),
            params.getQueryParameter("id_token"),
            returnedState
        )
    }
}
