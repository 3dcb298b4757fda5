/*
 * Pairs an optional location with its radar properties, both nullable and defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

data class WeatherRadarFeatureEntity(
    val coordinates: Coordinates? = null,
    val properties: WeatherRadarPropertiesEntity? = null
) : Serializable
