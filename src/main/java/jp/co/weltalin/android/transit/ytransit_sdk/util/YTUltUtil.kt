/*
 * Derives string values for ULT measurement from a route, given either as a YTRouteData or as a
 * YTNaviData. The flag methods return "1" or "0". The name methods join rail or station names into
 * one delimited string. The methods keep no state and can be called in any order. getBusRlNm for
 * YTRouteData reuses getBusFlg to return null early, and the YTNaviData overloads walk every
 * feature's edges and stop at the first match.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.route.YTRouteDetailLocationBusManager
import jp.co.weltalin.android.transit.ytransit_sdk.route.YTRouteDetailLocationTrainManager
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

/**
 * ULT計測向けの変数を取得するためのUtil
 */
class YTUltUtil {
    companion object {
        /**
         * バスの位置情報が存在するかどうか。1:あり, 0:なし
         */
        @JvmStatic
        fun getBlcFlg(routeData: YTRouteData): String {
            // Presence depends only on whether the limited list of the parameter built by the bus
            // location manager is empty; its entries are not inspected.
            val realTime = YTRouteDetailLocationBusManager.createParam(routeData)
            return when (realTime.getLimitedList().isEmpty()) {
                true -> "0"
                false -> "1"
            }
        }

        /**
         * バスを含むかどうか(時刻は加味しない) 1:あり, 0:なし
         */
        @JvmStatic
        fun getBusFlg(routeData: YTRouteData): String {
            val buses = routeData.routeStations.filter { it.isTrafficTypeBus() }
            // A single bus station anywhere in routeStations gives "1", and an empty route gives
            // "0".
            return when (buses.isEmpty()) {
                true -> "0"
                false -> "1"
            }
        }

        /**
         * バスの路線名をカンマ区切りで返す。バスを含まない場合はnull
         */
        @JvmStatic
        fun getBusRlNm(routeData: YTRouteData): String? {
            val busFlg = getBusFlg(routeData)
            // A route without buses yields null rather than an empty string.
            if (busFlg == "0") {
                return null
            }

            val trainStations = routeData.routeStations.filter {
                it.isTrafficTypeBus()
                        && !it.railName.isNullOrEmpty()
            }
            // Repeated line names collapse, so bus stations named X, X, Y give "X,Y". If every bus
            // station lacks a name, the result is an empty string, not null.
            return trainStations
                .map { it.railName }
                .distinct()
                .joinToString(",")
        }

        /**
         * 途中の駅名(路線名)
         */
        @JvmStatic
        fun getLineNm(routeData: YTRouteData): String {
            return routeData.routeStations.mapNotNull {
                var name = it.railName
                // A station with a null edge or property counts as traffic 0 and is never
                // relabelled. For the same reason, edge cannot be null at the !! below.
                val isTrainWalkStation = (it.edge?.property?.traffic ?: 0) == 128
                        && !name.isNullOrEmpty()
                        && name != "徒歩"
                        && name != "出口"
                if (isTrainWalkStation) {
                    // edgeId 0 gets the entrance prefix and every other edgeId gets the exit
                    // prefix.
                    name = when (it.edge!!.property.edgeId) {
                        0 -> "駅入口：$name"
                        else -> "駅出口：$name"
                    }
                }

                // Only null names are dropped, so names A, null, B give "A,B". Empty names still
                // take a slot.
                return@mapNotNull name
            }.joinToString(",")
        }

        /**
         * 電車の位置情報が存在するかどうか。1:あり, 0:なし
         */
        @JvmStatic
        fun getRtFlg(routeData: YTRouteData): String {
            // Train location counts as present whenever the parameter string built by the train
            // location manager is non-empty.
            return when (YTRouteDetailLocationTrainManager.createParam(routeData).length > 0) {
                true -> "1"
                false -> "0"
            }
        }

        /**
         * 途中の駅名(駅名)
         */
        @JvmStatic
        fun getTrsNm(routeData: YTRouteData): String {
            return routeData.routeStations.mapNotNull {
                // fromStateが4・2の区間は対象外とし、それ以外は最初の停車駅名を取得する
                val isTransfer = it.edge?.property?.fromState == 4
                        || it.edge?.property?.fromState == 2
                // Sections without an edge or without stop stations also yield null and are
                // dropped. Only the first stop names of the remaining sections are joined, with
                // the Japanese comma.
                val name = when (isTransfer) {
                    true -> null
                    false -> it.edge?.property?.stopStations.orEmpty()
                        .firstOrNull()?.name
                }

                return@mapNotNull name
            }.joinToString("、")
        }

        /**
         * 当日の電車の位置情報が存在するかどうか。1:あり, 0:なし
         */
        @JvmStatic
        fun getRtFlg(naviData: YTNaviData): String {
            val features = naviData.features
            return features.orEmpty()
                .any { feature ->
                    feature.routeInfo?.edges.orEmpty()
                        .any { edge ->
                            edge.property?.let {
                                // An edge counts only if it departs today and carries at least one
                                // train diagram id. A missing realTime counts as absent.
                                ResUtil.isToday(it.departureUnixTimestamp) && it.realTime?.trainDiaIds.isNullOrEmpty() == false
                            } ?: false
                        }
                }.let {
                    when (it) {
                        true -> "1"
                        false -> "0"
                    }
                }
        }

        /**
         * 当日のバスの位置情報が存在するかどうか。1:あり, 0:なし
         */
        @JvmStatic
        fun getBlcFlg(naviData: YTNaviData): String {
            val features = naviData.features
            return features.orEmpty()
                .any { feature ->
                    feature.routeInfo?.edges.orEmpty()
                        .any { edge ->
                            edge.property?.let {
                                // The rule matches the train check, except that bus presence means
                                // a non-empty realTime id.
                                ResUtil.isToday(it.departureUnixTimestamp) && it.realTime?.id.isNullOrEmpty() == false
                            } ?: false
                        }
                }.let {
                    when (it) {
                        true -> "1"
                        false -> "0"
                    }
                }
        }

        /**
         * バスを含むかどうか(時刻は加味しない) 1:あり, 0:なし
         */
        @JvmStatic
        fun getBusFlg(naviData: YTNaviData): String {
            val features = naviData.features
            return features.orEmpty()
                .any { feature ->
                    feature?.routeInfo?.edges.orEmpty()
                        .any { edge ->
                            edge?.property?.let {
                                // Unlike the other YTNaviData checks, this one ignores the
                                // departure date. Null features and edges are skipped rather than
                                // failing.
                                FeatureUtil.isBus(it.traffic)
                            } ?: false
                        }
                }.let {
                    when (it) {
                        true -> "1"
                        false -> "0"
                    }
                }
        }
    }
}
