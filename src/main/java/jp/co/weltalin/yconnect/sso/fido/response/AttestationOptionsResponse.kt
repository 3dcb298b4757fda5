package jp.co.weltalin.yconnect.sso.fido.response

import app.fido.FidoResponseHelper
import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import kotlinx.serialization.Serializable

/**
 * Answer to the attestation options request: the WebAuthn creation options of a FIDO
 * registration, which [toCreationOptions] turns into the FIDO library's options.
 */
@Serializable
data class AttestationOptionsResponse(
    val status: String,
    val errorMessage: String = "",
    val challenge: String? = null,
    val timeout: Double? = null,
    val rp: RelyingParty? = null,
    val user: User? = null,
    val pubKeyCredParams: List<CredentialParameter>? = null,
    val excludeCredentials: List<AllowCredential>? = null,
    val authenticatorSelection: AuthenticatorSelection? = null,
) {
    @Serializable
    data class RelyingParty(val id: String, val name: String, val icon: String = "")

    /** id is Base64URL, as the server sends it. */
    @Serializable
    data class User(val id: String, val name: String, val displayName: String, val icon: String = "")

    @Serializable
    data class CredentialParameter(val type: String, val alg: Int)

    @Serializable
    data class AuthenticatorSelection(
        val authenticatorAttachment: String? = null,
        val requireResidentKey: Boolean? = null
    )

    /**
     * Every field but excludeCredentials and authenticatorSelection must be present, or !! throws;
     * like the assertion options, the challenge is used as its string's bytes and a timeout in
     * milliseconds becomes seconds.
     */
    fun toCreationOptions(): PublicKeyCredentialCreationOptions {
        val rp = rp!!
        val user = user!!
        val builder = PublicKeyCredentialCreationOptions.Builder()
            .setRp(PublicKeyCredentialRpEntity(rp.id, rp.name, rp.icon))
            .setUser(
                PublicKeyCredentialUserEntity(
                    FidoResponseHelper.decodeBase64(user.id), user.name, user.icon, user.displayName
                )
            )
            .setChallenge(challenge!!.toByteArray())
            .setParameters(pubKeyCredParams!!.map { PublicKeyCredentialParameters(it.type, it.alg) })
            .setTimeoutSeconds(timeout!! / 1_000)
        excludeCredentials?.let { list ->
            builder.setExcludeList(list.map {
                PublicKeyCredentialDescriptor(it.type, FidoResponseHelper.decodeBase64(it.id), it.transports)
            })
        }
        authenticatorSelection?.let { selection ->
            val criteria = AuthenticatorSelectionCriteria.Builder()
            selection.authenticatorAttachment?.let { criteria.setAttachment(Attachment.fromString(it)) }
            selection.requireResidentKey?.let { criteria.setRequireResidentKey(it) }
            builder.setAuthenticatorSelection(criteria.build())
        }
        return builder.build()
    }
}
