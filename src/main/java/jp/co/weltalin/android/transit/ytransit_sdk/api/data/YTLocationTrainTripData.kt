/*
 * Holds the realtime train-location response parsed by Gson, plus display rules and lookups built
 * on top of it. Each Entity carries a statusPattern that is assigned from outside this code and
 * defaults to H; every status getter derives its text, style, colour, drawable or visibility flag
 * from that pattern, and some also use tripUpdate.delayMin. TripStatus maps the raw tripStatus
 * string to a typed value. The top-level searchBy overloads each gather a from-station code and
 * departure time and a stop code and optional departure time. They all funnel into the
 * four-argument searchBy and then the private two-argument one to pick one StopTimeUpdate from a
 * list.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStopStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.toLongFromDecimal
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTDisplayMessageUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTMessageBuilder

data class YTLocationTrainTripData(
    @SerializedName("location")
    @JvmField var location: Location?
) : Serializable {
    data class Location(
    @SerializedName("header")
    @JvmField var header: Header,
    @SerializedName("entities")
    @JvmField var entities: ArrayList<Entity>
) : Serializable {
        /**
         * Sets the same flag on every entity, so the last call wins for all of them; an empty
         * entities list makes this a no-op.
         */
        fun setFirstTimeResponse(isFirstTimeResponse: Boolean) {
            for (entity in entities) {
                entity.isFirstTimeResponse = isFirstTimeResponse
            }
        }

        data class Header(
        @SerializedName("updateFrequencySec")
        @JvmField var updateFrequencySec: Int
    ) : Serializable
        data class Entity(
        @SerializedName("tripId")
        @JvmField var tripId: String,
        @SerializedName("tripStatus")
        @JvmField var tripStatus: String?,
        @SerializedName("tripUpdate")
        @JvmField var tripUpdate: TripUpdate?,
        @SerializedName("vehicle")
        @JvmField var vehicle: Vehicle?,
        @SerializedName("corporationId")
        @JvmField var corporationId: String?,
        @SerializedName("corporationName")
        @JvmField var corporationName: String?,
        @SerializedName("nearestStopId")
        @JvmField var nearestStopId: String?
    ) : Serializable {
            // 更新時刻の表記に事業者名を付けるかどうか
            var shouldShowCorporationName = false
            // 到着遅延かどうかのフラグ
            var isArrivedDelay: Boolean? = null
            // 初回のレスポンスかどうか
            var isFirstTimeResponse: Boolean = false

            /**
             * statusTextの表示ステータス
             */
            var statusPattern : StatusPattern = StatusPattern.H

            /**
             * Copies by serializing this entity to JSON with Gson and parsing it back, so nested
             * TripUpdate and Vehicle objects in the result are new instances rather than shared
             * references.
             */
            fun clone(): Entity {
                return Gson().fromJson(Gson().toJson(this) , Entity::class.java )
            }

            /**
             * 2系統接続かどうか
             */
            fun isUnsupportedRealtimeWhileConnectedEdges(): Boolean {
                // True only for pattern Z; every other pattern, including the default H, gives
                // false.
                return statusPattern == StatusPattern.Z
            }

            /**
             * 遅延テキストの表示時間を生成
             */
            fun getDelayDisplayString(): String? {
                // Null when tripUpdate or delayMin is null; otherwise the minute count is handed
                // to the shared display formatter unchanged, so zero or negative delays are
                // formatted too.
                return tripUpdate?.delayMin?.let { YTDisplayMessageUtil.minuteToDisplayTimeString(it)}
            }

            /**
             * The when lists every constant with no else, so adding a pattern fails to compile
             * until it is handled here. D_2, H and Y yield no text, which matches
             * isDisplayStatusText. C_1A and C_2A share one message, as do C_1B and C_2B; only the
             * extra argument differs, 2 for the C_1 forms and 1 for the C_2 forms.
             */
            fun getStatusText(): YTMessageBuilder? {
                return when (statusPattern) {
                    StatusPattern.D_0,StatusPattern.D_1 ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_departed_section_running)
                    StatusPattern.D_2 -> null
                    StatusPattern.C_0 ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_departed_not_arrived)
                    StatusPattern.C_1A ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_departed_not_arrived_stop_position,2)
                    StatusPattern.C_1B ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_departed_not_arrived_stop_position_departed,2)
                    StatusPattern.C_2A ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_departed_not_arrived_stop_position,1)
                    StatusPattern.C_2B ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_departed_not_arrived_stop_position_departed,1)
                    StatusPattern.Z ->
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_error_text)
                    StatusPattern.H -> null
                    StatusPattern.E -> YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_arrived)
                    StatusPattern.G -> YTMessageBuilder().append(R.string.yt_route_detail_location_train_status_stop_operation)
                    StatusPattern.Y -> null
                }
            }

            fun isRunningStopStationSection(): Boolean {
                return statusPattern == StatusPattern.D_2
            }

            /**
             * Only running patterns get text. Among them, delayMin 3 gives the delay message with
             * the formatted minutes, while delayMin 0, a negative value or a missing delay gives
             * the on-time message.
             */
            fun getStatusViewDelayText(): YTMessageBuilder? {
                return if(!isRunningStatusPattern()) {
                    null
                } else if(isDelayed()) {
                    YTMessageBuilder().append(R.string.yt_route_detail_location_train_delay_text, getDelayDisplayString())
                } else {
                    YTMessageBuilder().append(R.string.yt_route_detail_location_train_ontime_text)
                }
            }

            /**
             * Uses the same branch order as getStatusViewDelayTextColor's text counterpart above,
             * so the alert colour appears exactly when the delay message does and the success
             * colour with the on-time message.
             */
            fun getStatusViewDelayTextColor(): Int? {
                return if(!isRunningStatusPattern()) {
                    null
                } else if(isDelayed()) {
                    R.color.yt_text_common_alert_ui2021
                } else {
                    R.color.yt_text_common_success_ui2021
                }
            }

            /**
             * D_2, H and Y get no style; E and G get their own styles; every other pattern,
             * including Z and all C_ and D_ forms, shares the running style.
             */
            fun getStatusViewStatusTextStyle(): Int? {
                return when (statusPattern) {
                    StatusPattern.D_2,StatusPattern.H,StatusPattern.Y -> null
                    StatusPattern.E -> R.style.yt_statusview_status_normal_text
                    StatusPattern.G -> R.style.yt_statusview_status_operation_stop_text
                    else  -> R.style.yt_statusview_status_running_text
                }
            }

            /**
             * E and G map to fixed backgrounds whatever the delay. H and Y give null. Any other
             * pattern gets the delay or running background depending on isDelayed, and falls back
             * to null if it is not a running pattern.
             */
            fun getStatusViewBackgroundColor(): Int? {
                return when (statusPattern) {
                    StatusPattern.E -> R.drawable.yt_bg_detail_location_train_status_normal
                    StatusPattern.G -> R.drawable.yt_bg_detail_location_train_status_cancel
                    StatusPattern.H, StatusPattern.Y -> null
                    else -> {
                        if (isRunningStatusPattern()) {
                            //遅延
                            if (isDelayed()) {
                                R.drawable.yt_bg_detail_location_train_status_delay
                                //無遅延
                            } else {
                                R.drawable.yt_bg_detail_location_train_status_running
                            }
                        } else {
                            null
                        }
                    }
                }
            }

            /**
             * Derives the variant from getStatusViewBackgroundColor rather than from
             * statusPattern, so both always agree. The normal background maps to itself, and a
             * null result stays null.
             */
            fun getStatusViewBackgroundColorHasDiaInfo(): Int? {
                return when(getStatusViewBackgroundColor()) {
                    R.drawable.yt_bg_detail_location_train_status_running -> R.drawable.yt_bg_detail_location_train_status_running_has_diainfo
                    R.drawable.yt_bg_detail_location_train_status_delay -> R.drawable.yt_bg_detail_location_train_status_delay_has_diainfo
                    R.drawable.yt_bg_detail_location_train_status_cancel -> R.drawable.yt_bg_detail_location_train_status_cancel_has_diainfo
                    R.drawable.yt_bg_detail_location_train_status_normal -> R.drawable.yt_bg_detail_location_train_status_normal
                    else -> null
                }
            }

            /**
             * G gets the operation-stop icon, H and Y get none, and all remaining patterns share
             * the realtime icon.
             */
            fun getStatusViewIconDrawable(): Int? {
                return when (statusPattern) {
                    StatusPattern.H, StatusPattern.Y -> null
                    StatusPattern.G -> R.drawable.yt_ic_operation_stop
                    else  -> R.drawable.yt_ic_realtime
                }
            }

            /**
             * Uses the same grouping as getStatusViewIconDrawable so the icon and its tint are
             * always set or cleared together.
             */
            fun getStatusViewIconDrawableColor(): Int? {
                return when (statusPattern) {
                    StatusPattern.H, StatusPattern.Y -> null
                    StatusPattern.G -> R.color.yt_text_common_operation_stop_ui2021
                    else  -> R.color.yt_text_common_secondary_ui2021
                }
            }

            /**
             * Only H and Y hide the whole status view, so the default pattern H keeps it hidden
             * until a pattern is assigned.
             */
            fun isDisplayStatusView(): Boolean {
                return when(statusPattern) {
                    StatusPattern.H,StatusPattern.Y -> false
                    else  -> true
                }
            }

            /**
             * Tests for the default pattern H, the same value a freshly created or parsed entity
             * holds.
             */
            fun isErrorStatusPattern(): Boolean {
                return statusPattern == StatusPattern.H
            }

            /**
             * False for exactly the patterns for which getStatusText returns null.
             */
            fun isDisplayStatusText(): Boolean {
                return when(statusPattern) {
                    StatusPattern.D_2 -> false
                    StatusPattern.H -> false
                    StatusPattern.Y -> false
                    else  -> true
                }
            }

            /**
             * Only pattern E counts as arrived; the arrival-delay flag and tripStatus are not
             * consulted.
             */
            fun isArrived(): Boolean {
                return when (statusPattern) {
                    StatusPattern.E -> true
                    else -> false
                }
            }

            /**
             * Strictly positive minutes count as delayed; null tripUpdate, null delayMin, 0 and
             * negative values all give false.
             */
            fun isDelayed(): Boolean {
                return tripUpdate?.delayMin?.let{
                    it > 0
                } ?: false
            }

            /**
             * Unlike isDisplayStatusView, G is also excluded here, so a G entity shows the status
             * view without the realtime icon.
             */
            fun isRealtimeIconVisible(): Boolean {
                return when(statusPattern) {
                    StatusPattern.H,StatusPattern.G,StatusPattern.Y -> false
                    else  -> true
                }
            }


            /**
             * With no previous data the answer is whether the new entity shows the icon. Otherwise
             * it is true only on a hidden-to-shown transition: old G and new D_0 give true, while
             * old D_0 and new D_1 give false because the icon was already visible.
             */
            fun shouldUpdateViewBeforeAnimation(oldTrainData: Entity?): Boolean {
                return if (oldTrainData == null) {
                    isRealtimeIconVisible()
                } else {
                    //古いデータにリアルタイムアイコンが表示されていない、かつ新しいデータにリアルタイムアイコンが表示される場合はアニメーションせずViewも更新する
                    !oldTrainData.isRealtimeIconVisible() && isRealtimeIconVisible()
                }
            }

            //アニメーション
            fun shouldPlayRealtimeAnimation(oldTrainData: Entity?): Boolean {
                //運転見合わせはリアルタイムアイコンが表示されていないのでアニメーションしない
                return if (oldTrainData == null) {
                    // With no previous data, animation follows icon visibility alone, so H, G and
                    // Y never start it.
                    isRealtimeIconVisible()
                } else {
                    //１.古いデータと新しいデータがどちらも到着であればリアルタイムアニメを要求しない
                    if (oldTrainData.isArrived() && isArrived()) {
                        // The both-arrived check runs before the visibility check because E shows
                        // the icon and would otherwise animate on every refresh. For example, old
                        // E and new E give false, old G and new E give true, and old H and new Y
                        // give false.
                        false
                    } else {
                        // ２．古いデータか新しいデータにどちらかリアルタイムアイコンが表示されている状態ではアニメーションする
                        return oldTrainData.isRealtimeIconVisible() || isRealtimeIconVisible()
                    }
                }
            }

            /**
             * Exhaustive without else, so a new StatusPattern must be classified here. This result
             * gates the delay text, delay colour and background choice.
             */
            fun isRunningStatusPattern(): Boolean {
                return when(statusPattern) {
                    StatusPattern.D_1,StatusPattern.D_2,StatusPattern.C_0,StatusPattern.C_1A,StatusPattern.C_1B,StatusPattern.C_2A,StatusPattern.C_2B,StatusPattern.D_0, StatusPattern.Z -> true
                    StatusPattern.E,StatusPattern.G,StatusPattern.H,StatusPattern.Y -> false
                }
            }

            /**
             * Narrower than isRunningStatusPattern: only D_1 and D_2 count, and D_0, the C_
             * patterns and Z do not.
             */
            fun isRunningSection():Boolean {
                return when(statusPattern) {
                    StatusPattern.D_1,StatusPattern.D_2 -> true
                    else -> false
                }
            }

            /**
             * Returns null when tripStatus is null or holds a string that matches no constant's
             * status, such as "1" or "7".
             */
            fun getTripStatus(): TripStatus? {
                return TripStatus.getTripStatus(tripStatus)
            }

            /**
             * The builder is created only when tripUpdate and its timestamp exist. The
             * corporation-name prefix is inserted at position 0 only when
             * shouldShowCorporationName is set and corporationName is non-null. Otherwise the bare
             * update-time builder is returned.
             */
            fun getUpdateTimeString(): YTMessageBuilder? {
                return tripUpdate?.getUpdatetimeString()?.let { builder ->
                    if (shouldShowCorporationName) {
                        corporationName?.let { corporationName ->
                            builder.insert(0, R.string.yt_route_detail_location_train_corporation_name_text, corporationName)
                        }
                    }
                    builder
                }
            }

            data class TripUpdate(
                @SerializedName("delayMin")
                @JvmField var delayMin: Int?,
                @SerializedName("timestamp")
                @JvmField var timestamp: Int?,
                @SerializedName("stopTimeUpdate")
                @JvmField var stopTimeUpdates: List<StopTimeUpdate>?
            ) : Serializable {
                /**
                 * stopId is an Int here, while every search compares against a String, so matching
                 * is done on its decimal text form. departureTime is non-null, and negative values
                 * are skipped by the nearest-time choice in getExpected.
                 */
                data class StopTimeUpdate(
                    @SerializedName("stopId")
                    @JvmField var stopId: Int?,
                    @SerializedName("arrivalDelayMin")
                    @JvmField var arrivalDelayMin: Int?,
                    @SerializedName("departureDelayMin")
                    @JvmField var departureDelayMin: Int?,
                    @SerializedName("departureTime")
                    @JvmField var departureTime: Long
                ) : Serializable

                /**
                 * timestamp is in seconds; multiplying by the Long 1000L keeps the millisecond
                 * value out of Int overflow, so 90 becomes 90000 ms. Hour and minute come from
                 * Calendar.getInstance, which uses the device's default time zone.
                 */
                fun getUpdatetimeString(): YTMessageBuilder? {
                    return timestamp?.let { timestamp ->
                        val calender = Calendar.getInstance()
                        calender.timeInMillis = timestamp * 1000L
                        val hour = calender.get(Calendar.HOUR_OF_DAY)
                        val minute = calender.get(Calendar.MINUTE)
                        YTMessageBuilder().append(R.string.yt_route_detail_location_train_updatetime_text, hour, minute)
                    }
                }
            }

            /**
             * Unlike StopTimeUpdate, stopId here is kept as a String and is not used by the list
             * searches below.
             */
            data class Vehicle(
                @SerializedName("stopId")
                @JvmField var stopId: String?,
                @SerializedName("status")
                @JvmField var status: Int?,
                @SerializedName("sequence")
                @JvmField var sequence: Int?
            ) : Serializable
        }
    }

    /**
     * Each constant's status must equal the raw tripStatus text exactly; the lookup does no
     * trimming or number parsing.
     */
    enum class TripStatus(val status: String) {
        // 0: 未取得（ステータスが取得できない）
        Unspecified("0"),
        // 2: 出発している & 区間未確定
        DepartedNotArrived("2"),
        // 3: 出発している & 区間確定
        DepartedSectionRunning("3"),
        // 4: 通過している & 無元駅出発
        Passing("4"),
        // 5: 始発、終着駅到着
        OperationEnd("5"),
        // 6: 出発した & 無元駅 or 無行先駅
        Departed("6"),
        // 8: 位置情報が正しく取れない等
        PositioningImpossible("8"),
        // 9: 運転見合わせ
        StopOperation("9"),
        // 98: 元駅なし
        PassingAndHasNoTransfer("98"),
        // 乗換駅で接続する2系統にまたがった列車・便であり、リアルタイム情報を表示しない場合のステータス
        // 99: 2系統接続
        UnsupportedRealtimeWhileConnectedEdges("99");

        companion object {
            @JvmStatic
            fun getTripStatus(status: String?): TripStatus? {
                // Linear scan over all constants; no constant has a null status, so a null input
                // returns null.
                return values().firstOrNull { it.status == status }
            }
        }

        /**
         * OperationEnd counts as passing here, while Departed and PassingAndHasNoTransfer do not.
         */
        fun isPassing(): Boolean {
            return this == Passing || this == OperationEnd
        }

        /**
         * Only the two departed constants count; unlike isStatusForShowRealTimeTrainDelay,
         * PassingAndHasNoTransfer is excluded.
         */
        fun isRunning(): Boolean {
            return this == DepartedNotArrived || this == DepartedSectionRunning
        }

        /**
         * Adds PassingAndHasNoTransfer to the two running statuses from isRunning.
         */
        fun isStatusForShowRealTimeTrainDelay(): Boolean {
            return this == DepartedNotArrived || this == DepartedSectionRunning || this == PassingAndHasNoTransfer
        }
    }

    /**
     * 表記されるLabelの種類
     */
    enum class StatusPattern {
        //発車済:元駅出発 r:前回駅ロケーションタイプ l:前回駅駅名
        C_0,
        //発車済:停留所の発時刻更新により、現在の停留所が前停留所になる可能性があるが確定できず、「当該停留所」の表示 r:ロケーションタイプ l:駅名
        C_1A,
        //発車済:停留所の発時刻更新により、現在の停留所が前停留所になる可能性があるが確定できず、「当該停留所発」の表示 r:ロケーションタイプ l:駅名
        C_1B,
        //発車済:停留所の着時刻未更新により、現在の停留所が何駅目か確定できず、「当該停留所」の表示 r:ロケーションタイプ l:駅名
        C_2A,
        //発車済:停留所の着時刻未更新により、現在の停留所が何駅目か確定できず、「当該停留所発」の表示 r:ロケーションタイプ l:駅名
        C_2B,
        //運行中:次の停留所までの区間を走行中 s::次の駅到着予定時刻t,d:移動時間（発着チェック中）
        D_0,
        //運行中:停留所の発時刻・着時刻の未更新により、次の停留所までの区間の走行中か確定できず、移動時間の表示 d:移動時間
        D_1,
        //運行中:次の駅到着 r:次駅ロケーションタイプ n:次駅駅名
        D_2,
        //到着
        E,
        //運転見合わせ
        G,
        //初回取得時などアクセスの直後
        H,
        //　非表示
        Y,
        //運行中:2系統以上にまたがる接続便はリアルタイム表示できないため時刻表データを表示
        Z,
    }
}

/**
 * 検索で見つかった StopTimeUpdate の位置を返す (見つからない場合は -1)
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.indexBy(
    fromStopStation: Feature.RouteInfo.Edge.Property.StopStation?,
    stopStation: Feature.RouteInfo.Edge.Property.StopStation?
): Int {
    // indexOf compares with data-class equality, so a found element that has an equal duplicate
    // earlier in the list reports the earlier index. A null search result gives -1.
    return indexOf(searchBy(fromStopStation, stopStation))
}

/**
 * 停車駅の駅コードと出発時刻で StopTimeUpdate を検索する
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    fromStopStation: Feature.RouteInfo.Edge.Property.StopStation?,
    stopStation: Feature.RouteInfo.Edge.Property.StopStation?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    // The stop station's own departure time is passed as departureTimestamp, so when it converts
    // to a value the four-argument searchBy matches on the stop alone and ignores the
    // from-station.
    return searchBy(
        fromStopStation?.code,
        fromStopStation?.departureUnixTimestamp?.toLongFromDecimal(),
        stopStation?.code,
        stopStation?.departureUnixTimestamp?.toLongFromDecimal()
    )
}

/**
 * 出発駅と到着駅の駅コードで StopTimeUpdate を検索する
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    routeStation: YTRouteStation?,
    fromStopStation: Dictionary.Station?,
    toStation: Dictionary.Station?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    // departureTimestamp is always null here, so the result depends on both fromStopStation's code
    // and routeStation's departure time being present.
    return searchBy(
        fromStopStation?.stationCode,
        routeStation?.departureUnixTimeStampLong,
        toStation?.stationCode,
        null
    )
}

/**
 * 出発駅と停車駅で StopTimeUpdate を検索する (停車駅がない場合は null)
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    fromStation: YTRouteStation?,
    routeStopStation: YTRouteStopStation?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    // Returns early so the stop station's code and timestamp can be read without null checks.
    if (routeStopStation == null) return null
    return searchBy(
        fromStation?.currentStation?.stationCode,
        fromStation?.departureUnixTimeStampLong,
        routeStopStation.code,
        routeStopStation.departureTimestamp
    )
}

/**
 * 停車駅の出発時刻があればそれで検索し、
 * なければ出発駅の位置以降から停車駅の駅コードが一致する最初のものを返す
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    fromStationId: String?,
    fromDepartureTimestamp: Long?,
    stopId: String?,
    departureTimestamp: Long?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    // Branch order matters: a stop departure time, when given, wins outright. Otherwise the
    // from-station needs both code and time, and if either is missing the result is null.
    return when {
        departureTimestamp != null -> {
            searchBy(stopId, departureTimestamp)
        }
        fromStationId != null && fromDepartureTimestamp != null -> {
            // The sublist starts at the from-station itself. For stop ids [10, 20, 30, 20],
            // from-station 30 at index 2 and stopId "20", the search scans indexes 2 and 3 and
            // returns the entry at index 3, not the one at index 1. If the from-station is not
            // found, the scan covers the whole list.
            val fromIndex = indexOf(searchBy(fromStationId, fromDepartureTimestamp))
            when {
                // 出発駅が見つからない場合はリスト全体から探す
                fromIndex < 0 ->
                    firstOrNull {
                        "${it.stopId}" == stopId
                    }
                else ->
                    subList(fromIndex, lastIndex + 1).firstOrNull {
                        "${it.stopId}" == stopId
                    }
            }
        }
        else -> null
    }
}

/**
 * 駅の駅コードと出発時刻で StopTimeUpdate を検索する
 */
fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    routeStation: YTRouteStation?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
    // Passes the station's own code and departure time straight to the private two-argument match.
    return searchBy(
        routeStation?.currentStation?.stationCode,
        routeStation?.departureUnixTimeStampLong
    )
}

/**
 * 完全一致が一件の場合は、それを採用
 * 一件も存在しない場合、または時刻がない場合は null
 * 複数存在する場合は、時間が一番近い駅のを採用
 */
private fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.searchBy(
    stopId: String?,
    departureTimestamp: Long?
): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {

    // Picks the entry whose departureTime is closest to the target, after dropping negative times.
    // The strict comparison keeps the earlier element on ties: target 1000 with times [900, 1100,
    // 1050] yields 1050, and with [900, 1100] yields 900. If every time is negative, the result is
    // null.
    fun List<YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate>.getExpected(targetTimeStamp: Long): YTLocationTrainTripData.Location.Entity.TripUpdate.StopTimeUpdate? {
        return filter {
            it.departureTime >= 0
        }.iterator().run {
            when {
                hasNext() -> {
                    var selected = next()
                    if (hasNext()) {
                        var targetDepartureDiff = abs(selected.departureTime - targetTimeStamp)
                        do {
                            val element = next()
                            val newDepartureDiff = abs(element.departureTime - targetTimeStamp)
                            if (targetDepartureDiff > newDepartureDiff) {
                                selected = element
                                targetDepartureDiff = newDepartureDiff
                            }
                        } while (hasNext())
                    }
                    selected
                }
                else -> null
            }
        }
    }

    // A null stopId never equals the string form of an entry's stopId, so it always leaves this
    // list empty and leads to null.
    val filtered = filter {
        "${it.stopId}" == stopId
    }
    return when {
        // A single match is returned even when departureTimestamp is null or that entry's
        // departureTime is negative.
        filtered.size == 1 -> {
            filtered.single()
        }
        // Several matches with no target time return null, since there is no way to choose between
        // them.
        filtered.isEmpty() || departureTimestamp == null -> {
            null
        }
        else -> {
            // Several matches and a target time: the nearest non-negative departureTime wins, and
            // null is returned if all of them are negative.
            filtered.getExpected(departureTimestamp)
        }
    }
}
