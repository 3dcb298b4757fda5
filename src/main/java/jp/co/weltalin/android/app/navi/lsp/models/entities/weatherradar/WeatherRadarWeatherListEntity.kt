/*
 * Serializable wrapper around a nullable list of weather radar entries.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarWeatherListEntity (
    // 天気ごとのリスト
    val weather: List<WeatherRadarWeatherEntity>? = null
) : Serializable
