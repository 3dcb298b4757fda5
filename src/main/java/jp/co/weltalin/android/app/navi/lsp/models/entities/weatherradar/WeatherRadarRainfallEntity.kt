/*
 * Rainfall fields for one time: amount, flag, strength label, time string and timeLeft, with the
 * time left unparsed, unlike WeatherRadarNowEntity.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarRainfallEntity(
    val rain: Double? = null,
    val rainfall: Boolean? = null,
    val rainsnow: Int? = null,
    val strength: String? = null,
    val time: String? = null,
    val timeLeft: Int? = null,
) : Serializable
