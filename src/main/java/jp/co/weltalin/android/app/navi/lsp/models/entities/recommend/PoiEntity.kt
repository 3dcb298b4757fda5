/*
 * Serializable point of interest with a display name, coordinates, and an optional address and
 * gid.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.recommend

import java.io.Serializable

data class PoiEntity(
    val displayName: String?,
    val lat: Double?,
    val lon: Double?,
    val address: String? = null,
    val gid: String? = null
) : Serializable
