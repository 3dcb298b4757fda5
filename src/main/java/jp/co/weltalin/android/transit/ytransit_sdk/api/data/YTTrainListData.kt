/*
 * Gson-mapped train list response in which resultInfo carries status and total, and results (JSON
 * key "result") holds one entry per train. The derived properties look for the entry flagged
 * current and fall back to 0 when the list is null, is empty or has no current entry. Each entry
 * can also turn its vacancySeat codes into a list of seat types paired with states.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTVacancySeatDataList

data class YTTrainListData(
    @JvmField
    val resultInfo: ResultInfo? = null,
    @JvmField
    @SerializedName("result")
    val results: List<Result>? = null,
) {

    /**
     * toInt throws NumberFormatException if the current entry's id is not numeric; for example, id
     * "12" gives 12.
     */
    val currentRouteId: Int
        get() = results?.find { it.current }?.run { this.id.toInt() } ?: 0 // idの戻り値がString型のため

    /**
     * indexOfFirst returns -1 when no entry is current, and takeIf maps that to null so the result
     * falls back to 0, the same value as for the first entry.
     */
    val currentRouteIndex: Int
        get() = results?.indexOfFirst { it.current }?.takeIf { it >= 0 } ?: 0

    val resultsSize: Int
        get() = results?.size ?: 0

    data class ResultInfo(
        @JvmField val status: Int,
        @JvmField val total: Int
    )

    data class Result(
        @JvmField val id: String,
        @JvmField val name: String,
        @JvmField val trainNo: String,
        @JvmField val departureTime: String?,
        @JvmField val current: Boolean,
        @JvmField val availAssignInstruction: Int,
        @JvmField val requiredMinute: Int,
        @JvmField val changeCount: Int,
        @JvmField val lastDestinationTime: String,
        @JvmField val realTime: RealTime?,
        @JvmField val departureTrackNumber: String,
        @JvmField val isFirstStation: Boolean,
        @JvmField val preCautionalComment: String,
        @JvmField val numOfCar: String,
        @JvmField val normalCongestion: NormalCongestion?,
        @JvmField val vacancySeat: List<Int>?
    ) {
        val romancecarVacancySeatDataList: YTVacancySeatDataList?
            get() {
                // List position selects the seat type and the element value selects the state, so
                // [1, 0] pairs index 0 with 1 and index 1 with 0. A null vacancySeat yields null.
                return vacancySeat
                    ?.mapIndexed { index, value ->
                        YTVacancySeatDataList.VacancySeatData(
                            YTVacancySeatDataList.RomancecarSeatType.valueOf(index),
                            YTVacancySeatDataList.VacancySeatState.valueOf(value)
                        )
                    }
                    ?.let { YTVacancySeatDataList(it) }
            }

        data class RealTime(
            @JvmField val diaId: String?
        )

        data class NormalCongestion(
            @JvmField val fromStationName: String,
            @JvmField val toStationName: String,
            @JvmField val level: Int
        )
    }
}
