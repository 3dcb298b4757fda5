package authorization

import android.net.Uri

/**
 * An OAuth 2.0 / OpenID Connect authorization request: the endpoint, the client id, the redirect URI,
 * response type and state, and any further parameter, written as the URI that opens it.
 */
class AuthorizationRequest(
    private val endpoint: String,
    private val clientId: String
) {
    private var redirectUri: String? = null
    private var responseType: String? = null
    private var state: String? = null
    private val parameters = LinkedHashMap<String, String>()

    fun setRedirectUri(redirectUri: String?) {
        this.redirectUri = redirectUri
    }

    fun setResponseType(responseType: String) {
        this.responseType = responseType
    }

    fun setState(state: String) {
        this.state = state
    }

    fun setParameter(name: String, value: String?) {
        if (value != null) {
            parameters[name] = value
        } else {
            parameters.remove(name)
        }
    }

    fun generateAuthorizationUri(): Uri {
        val builder = Uri.parse(endpoint).buildUpon()
        responseType?.let { builder.appendQueryParameter("response_type", it) }
        builder.appendQueryParameter("client_id", clientId)
        redirectUri?.let { builder.appendQueryParameter("redirect_uri", it) }
        state?.let { builder.appendQueryParameter("state", it) }
        parameters.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        return builder.build()
    }
}
