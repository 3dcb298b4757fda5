/*
 * Serializable weather radar summary combining a message with now, rainfall and rainstop parts,
 * each optional and defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarSummaryEntity(
    val message: String? = null,

    val now: WeatherRadarNowEntity? = null,

    val rainfall: WeatherRadarRainfallEntity? = null,

    val rainstop: WeatherRadarRainstopEntity? = null
): Serializable
