package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/**
 * The new credential of a FIDO registration as the attestation result request carries it.
 */
@Serializable
data class CredentialInfo(
    val credentialId: String,
    val keyId: String,
    val response: CredentialInfoResponse
)
