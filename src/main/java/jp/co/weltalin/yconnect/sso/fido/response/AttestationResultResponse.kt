package jp.co.weltalin.yconnect.sso.fido.response

import kotlinx.serialization.Serializable

/**
 * Answer to the attestation result request: the status code and, on success, the URL to go on
 * with.
 */
@Serializable
data class AttestationResultResponse(
    val status: String,
    val errorMessage: String = "",
    val url: String? = null
)
