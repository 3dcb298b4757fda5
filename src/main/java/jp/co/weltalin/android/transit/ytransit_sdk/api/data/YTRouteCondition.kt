/*
 * YTRouteCondition holds the inputs of a route search: start, goal and via points, search options,
 * a date and time, vehicle flags and response options. Read-only properties such as from, to,
 * ptnText and via flatten these settings into strings. afterFinal and vehicle.midnightBus are
 * switched together by enableAfterFinalSearch and disableAfterFinalSearch.
 * DateTime.updateCurrentDateTime also calls disableAfterFinalSearch, so calling it after
 * enableAfterFinalSearch switches last-train search off again.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import java.io.Serializable
import java.util.Calendar

/**
 * 経路探索の条件を保持するデータクラス
 */

class YTRouteCondition : Serializable {
    /**
     * 出発地点。
     */
    var start = YTRoutePoint()

    /**
     * 到着地点。
     */
    var goal = YTRoutePoint()

    /** 経由地 */
    var viaList: ArrayList<YTRoutePoint> = ArrayList()

    var prial: Boolean? = null

    /**
     * 終電・終バス。
     */
    var afterFinal: Boolean = false

    /**
     * 経路探索条件。
     */
    val searchCondition = SearchCondition()

    /**
     * 日時指定。
     */
    val dateTime = DateTime()

    /**
     * 使用する交通機関。
     */
    val vehicle = Vehicle()

    var irId: ArrayList<String>? = null

    var irName: ArrayList<String>? = null

    var irSection: ArrayList<String>? = null

    var irSectionName: ArrayList<String>? = null

    /**
     * レスポンス情報。
     */
    val responseParam = ResponseParam()

    /**
     * 検索結果の表示の開始位置
     * デフォルト：1（1始まり）
     */
    var startDisplayIndex: Int = 1

    data class SearchCondition(
        var type: Int = 99,

        var sort: Int = 0,

        var walkSpeed: Int = 3,

        var seatKind: Int = 1,

        var ticket: String = "ic",

        var passtype: String = "Bussiness"
    ) : Serializable

    /**
     * Declared inner so that updateCurrentDateTime can reach the outer condition and reset its
     * last-train settings.
     */
    inner class DateTime(
        var year: Int = 0,
        var month: Int = 0,
        var day: Int = 0,
        var hour: Int = 0,
        var minute: Int = 0
    ) : Serializable {
        val text: String
            get() {
            // Zero-pads each field into a 12-digit string; year 1, month 2, day 3, hour 4, minute
            // 5 gives "000102030405".
            return String.format("%04d%02d%02d%02d%02d", year, month, day, hour, minute)
        }

        fun updateCurrentDateTime() {
            // 現在の日時をセットする。
            val calendar = Calendar.getInstance()
            year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from zero, so adding one stores months as 1 to 12.
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)

            // 終電・終バス検索を無効にする。
            this@YTRouteCondition.disableAfterFinalSearch()
        }
    }

    data class Vehicle(
        var superExpress: Boolean = true,  // 新幹線・有料特急
        var express: Boolean = true, // 無料特急・急行
        var airplane: Boolean = true, // 航空
        var highwayBus: Boolean = true, // 高速バス
        var localBus: Boolean = true, // 路線バス
        var ferry: Boolean = true, // 船
        var midnightBus: Boolean = false  // 深夜高速バス・夜行バス
    ) : Serializable

    data class ResponseParam(
        var weburl: Int = 1,

        var detail: String = "full",

        var weather: Int = 1,

        var results: Int = 6,

        var rtmIrrCng: Int = 0,

        var serialize: Int = 1,

        var routesection: Int = 0
    ) : Serializable

    fun disableAfterFinalSearch() {
        afterFinal = false
        vehicle.midnightBus = false
    }

    /**
     * Last-train search and midnight buses are switched on together; disableAfterFinalSearch
     * reverses both.
     */
    fun enableAfterFinalSearch() {
        afterFinal = true
        vehicle.midnightBus = true
    }

    val from: String
        get() {
        return start.text
    }

    val to: String
        get() {
        return goal.text
    }

    val ptnText: String?
        get() {
        val ptnParams = ArrayList<String>()
        val vehicle = this.vehicle
        // Codes are added in this fixed order, so the default flags produce "ex,se,al,hb,lb,sr",
        // with "mb" added only when midnight buses are on.
        if (vehicle.superExpress) ptnParams.add("ex")
        if (vehicle.express) ptnParams.add("se")
        if (vehicle.airplane) ptnParams.add("al")
        if (vehicle.highwayBus) ptnParams.add("hb")
        if (vehicle.localBus) ptnParams.add("lb")
        if (vehicle.ferry) ptnParams.add("sr")
        if (vehicle.midnightBus) ptnParams.add("mb")
        // When every vehicle flag is false, the result is null rather than an empty string.
        return if (ptnParams.isEmpty()) null else ptnParams.joinToString(",")
    }

    val via: String?
        get() {
        // No via points gives null, not an empty string.
        return if (viaList.isEmpty()) {
            null
        } else {
            var codeList = ArrayList<String>()
            for (viaPoint in viaList) {
                // Each via point contributes its code when isEnabledCode is true and its name
                // otherwise, and the results are joined with commas.
                var code = if (viaPoint.isEnabledCode) viaPoint.code else viaPoint.name
                codeList.add(code)
            }
            codeList.joinToString(",")
        }
    }
}
