/*
 * Holds the current rainfall flag and its time, and parses that time into a LocalDateTime on
 * demand.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar

import java.io.Serializable
import java.time.LocalDateTime
import datetime.DateTimeFormats

data class WeatherRadarNowEntity(
    val rainfall: Boolean? = null,
    val time: String? = null,
) : Serializable {

    /**
     * Re-parsed on every read; null when time is null, and throws when the string does not match
     * the formatter.
     */
    val localDateTime: LocalDateTime?
        get() = time?.let {
            LocalDateTime.parse(
                it,
                DateTimeFormats.Standard.formatter()
            )
        }
}
