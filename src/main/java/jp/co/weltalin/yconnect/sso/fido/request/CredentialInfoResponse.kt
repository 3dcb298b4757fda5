/*
 * Serializable pair of strings carrying a credential's client data and attestation object.
 */
package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
data class CredentialInfoResponse(
    val clientDataJSON: String,
    val attestationObject: String,
)
