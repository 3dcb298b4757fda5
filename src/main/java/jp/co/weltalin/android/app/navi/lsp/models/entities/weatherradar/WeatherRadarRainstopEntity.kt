/*
 * Rain-stop flag with its time string and timeLeft; every field is nullable with a null default.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable

data class WeatherRadarRainstopEntity(
    val rainsnow: Int? = null,
    val rainstop: Boolean? = null,
    val time: String? = null,
    val timeLeft: Int? = null,
) : Serializable
