/*
 * Holds optional radar features and result metadata; both default to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarEntity(
    val features: List<WeatherRadarFeatureEntity>? = null,
    val resultInfo: WeatherRadarResultInfoEntity? = null
) : Serializable
