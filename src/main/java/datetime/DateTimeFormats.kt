package datetime

import java.time.format.DateTimeFormatter

/**
 * The date-time texts of the web APIs.
 */
enum class DateTimeFormats(private val formatter: DateTimeFormatter) {
    /**
     * ISO local date and time, e.g. "2024-06-01T10:05" or "2024-06-01T10:05:30".
     */
    Standard(DateTimeFormatter.ISO_LOCAL_DATE_TIME);

    fun formatter(): DateTimeFormatter = formatter
}
