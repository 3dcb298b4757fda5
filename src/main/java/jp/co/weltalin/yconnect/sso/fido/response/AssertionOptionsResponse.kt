/*
 * Holds a server's assertion options reply and builds Play Services FIDO2 request options from it.
 * Optional fields default to null, so a reply with only status and errorMessage still parses, but
 * toRequestOptions needs all of them present.
 */
package jp.co.weltalin.yconnect.sso.fido.response

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import app.fido.FidoResponseHelper
import kotlinx.serialization.Serializable

@Serializable
data class AssertionOptionsResponse(
    val status: String,
    val errorMessage: String,
    val challenge: String? = null,
    val timeout: Double? = null,
    val rpId: String? = null,
    val allowCredentials: List<AllowCredential>? = null,
) {
    fun toRequestOptions(): PublicKeyCredentialRequestOptions {
        // Each !! throws NullPointerException on a null field; hasAllowCredentials checks only
        // this list, not challenge, timeout or rpId.
        val allowCredentialDescriptors = allowCredentials!!.map {
            // The id goes through FidoResponseHelper.decodeBase64, while type and transports pass
            // unchanged.
            PublicKeyCredentialDescriptor(it.type, FidoResponseHelper.decodeBase64(it.id), it.transports)
        }
        // timeout is given in milliseconds, the builder expects seconds
        return PublicKeyCredentialRequestOptions.Builder().setChallenge(challenge!!.toByteArray())
            .setTimeoutSeconds(timeout!! / 1_000)
            .setRpId(rpId!!).setAllowList(allowCredentialDescriptors).build()
    }

    /**
     * Null and an empty list both give false.
     */
    fun hasAllowCredentials(): Boolean = allowCredentials?.isNotEmpty() ?: false
}
