/*
 * Formats epoch-millisecond timestamps as "yyyy/MM/dd HH:mm" text, one value at a time or for each
 * list element in order.
 */
package jp.co.weltalin.android.haas.core.util

import android.text.format.DateFormat

fun toDateString(timestamp: Long): String {
    return DateFormat.format("yyyy/MM/dd HH:mm", timestamp).toString()
}

fun toDateString(timestamp: List<Long>): List<String> {
    return timestamp.map { toDateString(it) }
}
