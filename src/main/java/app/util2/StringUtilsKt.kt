/*
 * Extension helpers that parse loose text into booleans or seconds and URL-encode text as UTF-8.
 */
package app.util2

import java.net.URLEncoder

fun String.toBooleanOrNull(): Boolean? = when (this.lowercase()) {
    "true", "yes", "1" -> true
    "false", "no", "0" -> false
    else -> null
}

fun String.parseTimeToSeconds(): Double? {
    val parts = this.split(":").map {
        try {
            it.toDouble()
        } catch (e: NumberFormatException) {
            -1.0
        }
    }
    // Exactly three non-negative parts are needed; unparsable parts became -1, so "1:x:3" and
    // "5:30" both give null.
    if (parts.size != 3 || parts.any { it < 0 }) return null
    // For example, "01:02:03.5" gives 3600 + 120 + 3.5 = 3723.5 seconds.
    return parts.foldIndexed(0.0) { i, acc, v ->
        val factor = when (i) {
            0 -> 3600.0  // 時
            1 -> 60.0    // 分
            2 -> 1.0     // 秒
            else -> 1.0
        }
        acc + v * factor
    }
}

fun String.urlEncode(): String {
    return URLEncoder.encode(this, "utf-8")
}
