/*
 * Converts a Date to Unix epoch seconds rounded up to two decimal places, and truncates that to
 * the Int used for event created timestamps.
 */
package pme.event

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object EpochTime {
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    private val roundingFormat = DecimalFormat(
        "#.##",
        DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.CEILING
    }

    fun toEpochSeconds(date: Date): Double {
        val seconds = date.time / 1000.0
        // For example, 1234567 ms becomes 1234.567, which CEILING formats as "1234.57" and then
        // parses back to 1234.57.
        return roundingFormat.format(seconds).toDouble()
    }

    fun toEpochSecondsInt(date: Date): Int {
        return toEpochSeconds(date).toInt()
    }

}
