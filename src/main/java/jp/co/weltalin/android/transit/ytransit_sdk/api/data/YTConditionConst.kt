/*
 * Holds the fixed values used for route search conditions, grouped into nested objects that act
 * only as namespaces. The string groups hold literal values and the Int groups hold codes. Several
 * Int groups are not numbered in order of meaning. In WalkSpeed, FAST is 1, NORMAL 2, SLOW 3 and
 * VERY_SLOW 4. In SearchType, LAST is 2 and FIRST is 3. So codes should be compared by name, never
 * by size.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import androidx.annotation.IntDef

/**
 * 料金、距離、速度に変換ガイド内から利用する定数群
 */
object YTConditionConst {

    /** 探索経路数：最小  */
    const val SEARCH_ROUTE_MIN = 1

    /** 探索経路数：最大  */
    const val SEARCH_ROUTE_MAX = 6

    /** IC/現金  */
    object TicketType {
        /** IC利用  */
        const val TICKET_IC = "ic"
        /** 現金利用  */
        const val TICKET_CASH = "normal"
    }

    /** グリーン車/自由席/指定席  */
    object SeatType {
        /** 自由席/なし  */
        const val SEAT_TYPE_FREE = 1
        /** 指定席  */
        const val SEAT_TYPE_RESERVED = 2
        /** グリーン車  */
        const val SEAT_TYPE_GREEN = 3
    }

    /** 駅/区間表示  */
    object DetailType {
        /** シンプル表示  */
        const val SIMPLE = "simple"
        /** 基本表示  */
        const val STANDARD = "standard"
        /** 詳細表示  */
        const val FULL = "full"
    }

    /** 歩く速度  */
    object WalkSpeed {
        /** 緩め  */
        const val WALK_TYPE_SLOW = 3
        /** 速い  */
        const val WALK_TYPE_FAST = 1
        /** 通常  */
        const val WALK_TYPE_NORMAL = 2
        /** 遅め(杖利用)  */
        const val WALK_TYPE_VERY_SLOW = 4
    }

    /**
     * 探索条件の最大経由地件数
     */
    const val VIA_MAX_NUM = 3

    /** 通学定期/通勤定期経路/政期利用しない  */
    object PassType {
        const val PASS_TYPE_HIGHSCHOOL = "HighSchool"
        const val PASS_TYPE_UNIVERSITY = "University"
        const val PASS_TYPE_BUSSINESS = "Bussiness"
    }

    /** お気に入り経路  */
    object QuickSearchType {
        /**
         * The -1 value sits apart from the 4 to 6 range, so it cannot be confused with any of the
         * other three codes.
         */
        const val SEARCH_TYPE_NONE = -1
        const val SEARCH_TYPE_HOME = 4
        const val SEARCH_TYPE_OFFICE = 5
        const val SEARCH_TYPE_OTHER = 6
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class QuickSearchTypes

    /** 検索条件/ソートインデックス  */
    object SearchSort {
        const val SORT_TYPE_FAST = 0
        const val SORT_TYPE_CHEAP = 1
        const val SORT_TYPE_EASY = 2
    }

    @IntDef(SearchSort.SORT_TYPE_FAST, SearchSort.SORT_TYPE_CHEAP, SearchSort.SORT_TYPE_EASY)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SortTypes

    /**
     * 探索条件/出発時刻指定
     */
    object SearchType {
        /** 出発時刻検索  */
        const val SEARCH_TYPE_START = 1
        /** 到着時刻検索  */
        const val SEARCH_TYPE_GOAL = 4
        /** 始発  */
        const val SEARCH_TYPE_FIRST = 3
        /** 終電  */
        const val SEARCH_TYPE_LAST = 2
        /** 道路モード出発時刻指定: 平均道路情報から到着時間を算出  */
        const val SEARCH_TYPE_AVERAGE = 5 //平均
        /** 現在時刻出発の場合によって使用する  */
        const val SEARCH_TYPE_CURRENT_START = 99
    }

    /** 検索結果/列車詳細表示  */
    object DirectSearchType {
        /**
         * The order here differs from SearchSort: FAST, CHEAP and EASY are 0, 1 and 2 there, but
         * FAST, EASY and CHEAP are 1, 2 and 3 here. So CHEAP (1) plus one gives 2, which is EASY,
         * and converting between the two groups must go by name.
         */
        const val DIRECT_SEARCH_TYPE_OFF = 0
        const val DIRECT_SEARCH_TYPE_FAST = 1
        const val DIRECT_SEARCH_TYPE_EASY = 2
        const val DIRECT_SEARCH_TYPE_CHEAP = 3
    }

}
