package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import java.io.Serializable

/**
 * 経路探索の条件 (YTNaviSearch.getNaviSearch(ConditionData) のリクエスト内容)
 *
 * 地点はコードまたはゲート測位IDと名称で、日時は yyyyMMddHHmm の文字列で持つ。
 * 既定値は YTRouteCondition の既定値に合わせている。
 */
data class ConditionData(
    val from: String = "",
    val to: String = "",
    val startCode: String? = null,
    val startGid: String? = null,
    val goalCode: String? = null,
    val goalGid: String? = null,
    val via: String? = null,
    val type: Int = YTConditionConst.SearchType.SEARCH_TYPE_CURRENT_START,
    val date: String = "",
    val sort: Int = YTConditionConst.SearchSort.SORT_TYPE_FAST,
    val walkSpeed: Int = YTConditionConst.WalkSpeed.WALK_TYPE_SLOW,
    val seatKind: Int = YTConditionConst.SeatType.SEAT_TYPE_FREE,
    val ticket: String? = YTConditionConst.TicketType.TICKET_IC,
    val passtype: String? = YTConditionConst.PassType.PASS_TYPE_BUSSINESS,
    val ptnText: String? = null,
    val irName: List<String>? = null,
    val irId: List<String>? = null,
    val irSection: List<String>? = null,
    val results: Int = YTConditionConst.SEARCH_ROUTE_MAX,
    val rtmIrrCng: Int = 0,
    val start: Int = 1,
    val serialize: Int = 1,
    val routesection: Int = 0
) : Serializable {

    /**
     * リストをカンマ区切りの文字列にする (リストがない場合は null)
     */
    fun getJoinedText(list: List<String>?): String? = list?.joinToString(",")
}
