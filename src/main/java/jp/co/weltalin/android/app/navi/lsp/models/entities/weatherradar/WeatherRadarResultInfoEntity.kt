/*
 * Response metadata: a count and a latency, both nullable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarResultInfoEntity(
    val count: Int? = null,
    val latency: Double? = null,
) : Serializable
