/*
 * Serializable rain entry pairing a time string with tileset and layer names, all optional.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.raininfo

import java.io.Serializable

data class RainInfoDataListItem(
    val time: String? = null,
    val tileset: String? = null,
    val layer: String? = null
) : Serializable
