package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/**
 * PublicKeyCredentialRequestOptions の取得リクエストクエリパラメータ
 */
@Serializable
data class AssertionOptionsRequest constructor(
    val type: String = "yconnect",
    val session: String,
    val ckey: String,
    val os: String = "Android"
)
