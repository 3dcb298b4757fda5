/*
 * Serializable entry for one credential the server accepts; its transports list is read and
 * written through TransportsSerializer rather than the default serializer.
 */
package jp.co.weltalin.yconnect.sso.fido.response

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.Serializable
import serializers.TransportsSerializer

@Serializable
data class AllowCredential(
    val type: String,
    val id: String,
    @Serializable(with = TransportsSerializer::class)
    val transports: List<Transport>
)
