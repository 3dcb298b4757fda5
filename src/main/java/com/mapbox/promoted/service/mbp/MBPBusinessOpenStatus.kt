/*
 * Enumerates seven business opening states and maps each one to two fixed Japanese strings.
 * statusPrefix gives text meant to lead other text, and statusLabel gives text that stands alone.
 */
package com.mapbox.promoted.service.mbp

enum class MBPBusinessOpenStatus {
    OPEN,
    OPEN_SOON,
    CLOSE,
    CLOSE_SOON,
    CLOSE_BY_NEXT_DAY,
    CLOSE_BY_NEXT_HOUR,
    OPEN_247;

    /**
     * Most prefixes end in a full-width colon; CLOSE and OPEN_247 do not. Both next-opening states
     * share one prefix.
     */
    val statusPrefix: String get() {
        return when (this) {
            OPEN -> "営業中："
            OPEN_SOON -> "まもなく開店："
            CLOSE -> "営業時間外"
            CLOSE_SOON -> "まもなく閉店："
            CLOSE_BY_NEXT_DAY -> "営業時間外：営業開始"
            CLOSE_BY_NEXT_HOUR -> "営業時間外：営業開始"
            OPEN_247 -> "24時間営業"
        }
    }

    /**
     * Unlike the prefix, no label ends in a colon. CLOSE_BY_NEXT_DAY and CLOSE_BY_NEXT_HOUR return
     * the same text as CLOSE.
     */
    val statusLabel: String get() {
        return when (this) {
            OPEN -> "営業中"
            OPEN_SOON -> "まもなく営業開始"
            CLOSE -> "営業時間外"
            CLOSE_SOON -> "まもなく閉店"
            CLOSE_BY_NEXT_DAY -> "営業時間外"
            CLOSE_BY_NEXT_HOUR -> "営業時間外"
            OPEN_247 -> "24時間営業"
        }
    }
}
