/*
 * One serializable weather radar entry holding a date, rain intensity, rainsnow, strength and
 * type, all nullable and defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarWeatherEntity (
    val date: String? = null,

    // 降水強度
    val rain: Double? = null,

    val rainsnow: Int? = null,

    // 強度
    val strength: String? = null,

    // 種別
    val type: String? = null
) : Serializable
