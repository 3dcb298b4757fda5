/*
 * Wraps one route feature of a search result and derives display values from it: names, times,
 * price, transfers, CO2, sort flags, congestion and service-status summaries. Each getter here
 * recomputes from the feature, dictionary, result info and condition held by the base class, so
 * repeated reads walk the edges again. Several getters catch exceptions and fall back to "--:--",
 * an empty string or null. The first edge supplies the start and the last edge the goal.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.model

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.NormalCongestion
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Rendering
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.ResultInfo
import jp.co.weltalin.android.transit.ytransit_sdk.util.ComparatorUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTDisplayMessageUtil

/**
 * 経路結果のデータモデルです
 */
class YTRouteData(
    feature: Feature,
    dictionary: Dictionary,
    resultInfo: ResultInfo,
    routeCondition: YTRouteCondition,
    rendering: Rendering? = null
) : YTRouteDataBase(feature, dictionary, resultInfo, routeCondition, rendering) {

    // 排出 CO2 量
    private val exhaustCO2Value: Double
        get() = feature.routeInfo.property.exhaustCO2.toDouble()

    // 最も優先度の高い運行情報ステータス
    val diaInfoFirstPriorityStatus: Feature.RouteInfo.Edge.Property.LineService.Info.Status?
        get() {
            // Holds the best status so far. The comparator ranks higher priority as smaller, so a
            // result below zero replaces the held status and ties keep the earlier one.
            var traitinStatus: Feature.RouteInfo.Edge.Property.LineService.Info.Status? = null
            for (routeEdge in edges) {
                val property = routeEdge.property
                val lineService = property.lineService ?: continue
                val infoList = lineService.info
                for (info in infoList) {
                    // A base-class helper reduces this info's status to one candidate; null
                    // candidates are skipped.
                    val status = getDiaInfoFirstPriorityStatus(info.status)
                    if (status != null) {
                        // 優先順が高い運行情報であれば置き換え
                        if (traitinStatus == null ||
                            ComparatorUtil.DiaInfoStatusComparator().compare(
                                status,
                                traitinStatus
                            ) < 0
                        ) {
                            traitinStatus = status
                        }
                    }
                    // Once the held status has this fixed code, scanning stops. The check is
                    // repeated after the inner loop because break only leaves the inner loop.
                    if (traitinStatus != null && traitinStatus.code == "000200010001") {
                        break
                    }
                }
                if (traitinStatus != null && traitinStatus.code == "000200010001") {
                    break
                }
            }
            return traitinStatus
        }

    // 排出 CO2 量
    fun getExhaustCO2(): String {
        // Number and unit are formatted separately from the same value by this getter and the one
        // below.
        return YTDisplayMessageUtil.convertWeightFormat(exhaustCO2Value)
    }

    // 排出 CO2 量の単位
    fun getExhaustCO2Unit(): String {
        return YTDisplayMessageUtil.convertWeightUnitFormat(exhaustCO2Value)
    }

    val congestionMaxLevelSummary: NormalCongestion.Summary?
        get() {
            // Starting at -1 lets any level of 0 or more be taken. The strict comparison keeps the
            // earlier edge on a tie, e.g. levels 1, 2, 2 return the first level-2 summary. If no
            // edge has a summary, the result is null.
            var maxLevel = -1
            var maxSummary: NormalCongestion.Summary? = null
            for (edge in edges) {
                val congestion = edge.property.normalCongestion ?: continue

                val summary: NormalCongestion.Summary = congestion.summary ?: continue

                val level = summary.level
                // Level 3 is treated as the maximum, so its summary wins at once and later edges
                // are not read.
                if (3 == level) {
                    //最大値なのでbreak
                    maxSummary = summary
                    break
                } else if (maxLevel < level) {
                    maxLevel = level
                    maxSummary = summary
                }
            }
            return maxSummary
        }

    val goalName: String
        get() {
            // The goal station is looked up under the "End" key on the last edge; a missing
            // station gives an empty string.
            val edges: List<Feature.RouteInfo.Edge> = feature.routeInfo.edges
            val link: Dictionary.Station? =
                getStationFromEdge("End", edges.last())
            link?.let { return it.name }
            return ""
        }

    val goalTime: String
        get() {
            val time: String
            // Any exception, such as an index error on an empty edge list, returns "--:--" from
            // inside the catch.
            time = try {
                val goalTime: String =
                    feature.routeInfo.edges[this.feature.routeInfo
                        .edges.size - 1].property
                        .arrivalDatetime
                ResUtil.getTimeText(goalTime)
            } catch (e: Exception) {
                e.printStackTrace()
                return "--:--"
            }
            return time
        }

    val hasEsNaviParams: Boolean
        get() {
            // True for any value other than the empty string.
            return feature.routeInfo.property.esNaviParams != ""
        }

    val routeTimeDetailStr: String
        get() {
            val builder = StringBuilder()
            val property: Feature.RouteInfo.Property = feature.routeInfo.property
            // The timing fields are strings converted with unguarded toInt. Other time merges
            // transfer and walking minutes, e.g. timeOther 3 and timeWalk 7 give 10.
            val onBoardTime = property.timeOnBoard.toInt()
            val otherTime = property.timeOther.toInt() + property.timeWalk.toInt()
            // いずれも0分の場合は空で返す
            if (onBoardTime < 1 && otherTime < 1) {
                return ""
            }
            if (onBoardTime > 0) {
                builder.append(ResUtil.getString(R.string.yt_label_result_list_on_board))
                builder.append(ResUtil.convertMinuteToTotalTimeStr(onBoardTime))
            }
            if (otherTime > 0) {
                // The separator is added only when both parts are present; with 0 minutes on
                // board, only the other-time part appears.
                if (onBoardTime > 0) {
                    builder.append("、")
                }
                builder.append(ResUtil.getString(R.string.yt_label_result_list_other))
                builder.append(ResUtil.convertMinuteToTotalTimeStr(otherTime))
            }
            return builder.toString()
        }

    val startName: String
        get() {
            val edges: List<Feature.RouteInfo.Edge> = feature.routeInfo.edges
            val link: Dictionary.Station? =
                getStationFromEdge("Start", edges[0])
            link?.let { return it.name }
            return ""
        }

    val startTime: String
        get() {
            val time: String
            // Same fallback as goalTime: any exception returns "--:--".
            time = try {
                val startTime: String =
                    feature.routeInfo.edges[0].property
                        .departureDatetime
                ResUtil.getTimeText(startTime)
            } catch (e: Exception) {
                e.printStackTrace()
                return "--:--"
            }
            return time
        }

    val ticket: String
        get() {
            return routeCondition.searchCondition.ticket
        }

    val ticketDisplayName: String
        get() {
            val resId =
                if (ticket == "ic") R.string.yt_label_result_list_ic else R.string.yt_label_result_list_cash
            return ResUtil.getString(resId)
        }

    val totalPrice: String
        get() {
            return try {
                val price = feature.routeInfo.property
                    .totalPrice
                    .totalPrice
                // With a teiki price the text gets a leading space and prefix, e.g. "1200" becomes
                // " <teiki label>+1200" before the yen label.
                var priceStr = "" + price
                if (hasTeikiPrice) {
                    priceStr = " " + ResUtil.getString(R.string.yt_label_teiki_name) + "+" + priceStr
                }
                priceStr + ResUtil.getString(R.string.yt_label_result_list_yen)
            } catch (e: NullPointerException) {
                e.printStackTrace()
                ResUtil.getString(R.string.yt_no_data) + ResUtil.getString(R.string.yt_label_result_list_yen)
            }
        }

    val totalPriceNumber: String?
        get() {
            try {
                // Raw price string without labels, or null when reading it throws a
                // NullPointerException.
                return feature.routeInfo.property
                    .totalPrice
                    .totalPrice
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return null
        }

    val totalTime: Int
        get() {
            val property: Feature.RouteInfo.Property = feature.routeInfo.property
            // Sum of on-board, other and walking minutes, e.g. 25 + 3 + 7 = 35; routeTimeDetailStr
            // splits the same parts.
            return (property.timeOnBoard
                .toInt() + property.timeOther.toInt()
                    + property.timeWalk.toInt())
        }

    val transferCount: String
        get() {
            return try {
                val property: Feature.RouteInfo.Property = feature.routeInfo.property
                // The count string becomes an Int format argument; only a NullPointerException
                // falls back to an empty string.
                ResUtil.getString(
                    R.string.yt_label_transfer_count,
                    property.transferCount.toInt()
                )
            } catch (e: NullPointerException) {
                e.printStackTrace()
                ""
            }
        }

    val transferCountNumber: String?
        get() {
            try {
                return feature.routeInfo.property.transferCount
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return null
        }

    fun isCheap(): Boolean {
        return try {
            val sort = feature.routeInfo.property.sort
            // The flag is set only by the exact string "1"; anything else, or a null in the chain,
            // gives false. isEasy and isFast use the same rule.
            sort.isCheapStr.equals("1")
        } catch (e: NullPointerException) {
            e.printStackTrace()
            false
        }
    }

    fun isEasy(): Boolean {
        return try {
            val sort = feature.routeInfo.property.sort
            sort.isEasyStr.equals("1")
        } catch (e: NullPointerException) {
            e.printStackTrace()
            false
        }
    }

    fun isFast(): Boolean {
        return try {
            val sort = feature.routeInfo.property.sort
            sort.isFastStr.equals("1")
        } catch (e: NullPointerException) {
            e.printStackTrace()
            false
        }
    }

    fun isAverageSearch(routeCondition: YTRouteCondition): Boolean {
        // Type 5 on the passed-in condition forces true; otherwise the result info's
        // forced-average flag decides. The argument is checked, not the routeCondition held by
        // this object.
        return if (routeCondition.searchCondition.type == 5) {
            true
        } else resultInfo.isForceAverageSearch
    }

    val isBestCO2Utilisation: Boolean
        get() {
            // Comparing with true means only an explicit true counts.
            return feature.routeInfo.property
                .bestCO2Utilisation == true
        }

    // 運行情報の raw コード一覧を重複なしで生成する
    fun createRawCodes(): List<String> {
        // Keeps codes in first-seen edge order. Missing line services or info lists and null or
        // empty codes are skipped, and the contains check stores each code once.
        val codes: MutableList<String> = ArrayList()
        for (edge in feature.routeInfo.edges) {
            val lineService = edge.property.lineService ?: continue
            val infoList = lineService.info ?: continue

            for (info in infoList) {
                val raw = info.raw
                if (raw !== null && !raw.isEmpty() && !codes.contains(raw)) {
                    codes.add(raw)
                }
            }
        }
        return codes
    }
}
