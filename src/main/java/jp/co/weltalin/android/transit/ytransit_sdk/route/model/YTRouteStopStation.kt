/*
 * Wraps one intermediate stop of a route edge as a data-binding observable. It exposes the stop's
 * name and code, plus times formatted as hour:minute from Unix-second timestamps in the default
 * time zone. Setting delayMin switches between scheduled and delayed display and tells bindings to
 * refresh every property. After that, stopStationDelayTime shows the departure shifted by that
 * many minutes. Optional congestion data is searched by the stop's numeric code to give a level
 * and an icon resource.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.model

import android.text.TextUtils

import java.io.Serializable
import java.util.Calendar

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.util.FeatureUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

import jp.co.weltalin.android.transit.ytransit_sdk.BR

class YTRouteStopStation(private val stopStation: Feature.RouteInfo.Edge.Property.StopStation,
                         private val normalCongestion: Feature.RouteInfo.Edge.Property.NormalCongestion?) : androidx.databinding.BaseObservable(), Serializable {
    val name: String
    val code: String

    var isScheduledTime: Boolean = false // 定刻（時刻表ダイヤ）の表示状態であるか遅延情報反映の表示状態であるか

    init {
        name = stopStation.name
        code = stopStation.code
    }

    val stopStationDelayTime: String
        get() {
            // Zero or negative delays give an empty string. Example: a departure at 08:55 with
            // delayMin 10 adds 600 seconds and is shown as 09:05.
            if (delayMin <= 0) {
                return ""
            }
            // A non-numeric departure timestamp returns an empty string instead of throwing.
            return try {
                val departureTimeStamp = stopStation.departureUnixTimestamp.toLong()
                val delayTimeStamp = departureTimeStamp + delayMin * 60
                val delayTimeCal = Calendar.getInstance()
                // Timestamps are in seconds, so they are multiplied by 1000 to get the
                // milliseconds Calendar expects.
                delayTimeCal.timeInMillis = delayTimeStamp * 1000
                ResUtil.getString(R.string.yt_format_time_with_colon,
                    delayTimeCal[Calendar.HOUR_OF_DAY],
                    delayTimeCal[Calendar.MINUTE])
            } catch (e: NumberFormatException) {
                ""
            }
        }

    /**
     * 停車駅に遅延時分が設定されているか delayMin > 0の場合、設定あり
     */
    var delayMin = 0
        set(delayMin) {
            field = delayMin
            // Only an exact zero counts as scheduled. A negative value clears the flag yet still
            // yields no delayed time.
            isScheduledTime = delayMin == 0
            // BR._all refreshes every bound property, since a delay change affects both the time
            // text and the scheduled flag.
            notifyPropertyChanged(BR._all)
        }

    // StopStation出発時刻からのみ取得されている
    val departureTimestamp: Long?
        get() {
            // Null when the raw value does not parse as a Long.
            return stopStation.departureUnixTimestamp.toLongOrNull()
        }

    /**
     * 停車駅の通常混雑度。該当なしの場合は-1
     */
    val normalCongestionLevel: Int
        get() {
            if (normalCongestion != null) {
                val stations = normalCongestion.Station
                if (stations != null) {
                    for (stn in stations) {
                        // The stop code must be an integer string, because toInt throws otherwise.
                        // The first matching Code wins.
                        if (stopStation.code.toInt() == stn.Code) {
                            return stn.Level
                        }
                    }
                }
            }
            // -1 when the congestion data, its station list or a matching code is absent.
            return -1
        }

    val normalCongestionLevelResId: Int
        get() {
            val level = normalCongestionLevel
            return FeatureUtil.getNormalCongestionIcon(level)
        }

    val stopStationTime: String
        get() {
            var time = ""
            // An empty timestamp gives an empty string. A non-empty one must parse as a Long,
            // since the parse is not caught here.
            if (!TextUtils.isEmpty(stopStation.departureUnixTimestamp)) {
                val departureTimeCal = Calendar.getInstance()
                departureTimeCal.timeInMillis = stopStation.departureUnixTimestamp.toLong() * 1000
                time = ResUtil.getString(R.string.yt_format_time_with_colon, departureTimeCal[Calendar.HOUR_OF_DAY], departureTimeCal[Calendar.MINUTE])
            }
            return time
        }
}
