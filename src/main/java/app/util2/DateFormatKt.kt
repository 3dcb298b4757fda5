/*
 * Formats a Date as ISO 8601 with milliseconds and the default zone's offset.
 */
package app.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日付をISO8601形式の文字列に変換する
 */
fun Date.toIso8601String() : String {
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)
    return sdf.format(this)
}
