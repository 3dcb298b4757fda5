package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import java.time.LocalDateTime

enum class ForYouGourmetType {
    CAFE,
    LUNCH,
    RESTAURANT;

    companion object {
        // Morning hours map to cafe, midday to lunch, everything else to restaurant.
        fun typeForTime(localDateTime: LocalDateTime): ForYouGourmetType {
            val hour = localDateTime.hour
            // The bounds are inclusive: 10:59 gives CAFE, 11:00 gives LUNCH, and both 15:00 and
            // 4:59 give RESTAURANT.
            return when (hour) {
                in 5..10 -> CAFE
                in 11..14 -> LUNCH
                else -> RESTAURANT
            }
        }
    }
}
