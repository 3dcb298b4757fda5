/*
 * Serializable request carrying an assertion result, with defaults for the type, redirect URL and
 * source fields.
 */
package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/**
 * Callers must supply only assertionInfo and ckey.
 */
@Serializable
data class AssertionResultRequest constructor(
    val type: String = "yconnect",
    val assertionInfo: AssertionInfo,
    val redirectUrl: String = "https://auth.example/v2/authorization",
    val ckey: String,
    val src: String = "yconnectv2"
)
