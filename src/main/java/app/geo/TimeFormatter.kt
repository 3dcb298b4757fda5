/*
 * Formats the clock time a given number of seconds from now as 24-hour HH:mm.
 */
package app.geo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {

    fun formatTimeOffset(second: Long): String {
        val target = System.currentTimeMillis() + second * 1000

        val sfd = SimpleDateFormat("HH:mm", Locale.JAPAN)
        return sfd.format(Date(target))
    }

}
