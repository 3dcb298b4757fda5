package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/**
 * Attestation result request: the credential that the authenticator made, the device model (ua)
 * and the client id (ckey).
 */
@Serializable
data class AttestationResultRequest constructor(
    val type: String = "yconnect",
    val credential: CredentialInfo,
    val ua: String,
    val ckey: String
)
