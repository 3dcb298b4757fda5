package jp.co.weltalin.yconnect.sso.fido.request

import kotlinx.serialization.Serializable

/**
 * PublicKeyCredentialCreationOptions の取得リクエストクエリパラメータ
 */
@Serializable
data class AttestationOptionsRequest constructor(
    val type: String = "yconnect",
    val session: String,
    val ckey: String
)
