/*
 * Immutable player settings: VAST URL, token, query and an optional watermark flag.
 */
package pmv

import app.mapapi.PmvApiQuery

data class PMVPlayerConfig(
    val vastUrl: String,
    val token: String,
    val query: PmvApiQuery,
    val needsWaterMark: Boolean = false
)
