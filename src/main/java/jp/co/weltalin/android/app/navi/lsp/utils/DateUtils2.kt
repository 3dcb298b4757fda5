package jp.co.weltalin.android.app.navi.lsp.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Days as the place APIs write them ("20240601"): the currentdate parameter of the detail and
 * search requests and the keys of the business-hour tables.
 */
object DateUtils2 {

    @JvmField
    val formatter = DayFormatter("yyyyMMdd")

    /**
     * Today in the device's time zone.
     */
    @JvmStatic
    fun todayString(): String = formatter.formatDate(Date())

    class DayFormatter(private val pattern: String) {
        /**
         * A new SimpleDateFormat each time, so the formatter can be shared across threads.
         */
        fun formatDate(date: Date): String = SimpleDateFormat(pattern, Locale.JAPAN).format(date)
    }
}
