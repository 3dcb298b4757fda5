/*
 * Logs a throwable through an optional tracker as its class name and message.
 */
package app.util

import com.mapbox.promoted.pme.model.PMESDKLogType
import welmenex.PmeTracker

fun Throwable.logThrowable(
    logger: PmeTracker?,
    id: String = "",
    type: PMESDKLogType
) {
    val message = "${this::class.java.simpleName}: ${this.message}"
    logger?.trackLog(id, type, message)
}
