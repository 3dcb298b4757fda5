/*
 * Groups a feature's summary and weather list, both optional and defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarPropertiesEntity(
    val summary: WeatherRadarSummaryEntity? = null,
    val weatherList: WeatherRadarWeatherListEntity? = null,
) : Serializable
