/*
 * Holds the route-rendering data that Gson fills from JSON, plus helpers that turn each
 * RenderingFeature's raw fields into drawing decisions. Every parsed field is nullable, and the
 * helpers fall back to false, null or an empty list when a link in the routeInfo → edge →
 * property/guideInfo chain is missing. getRouteLinePattern drives the main path. It calls
 * canDrawRouteLine, which parses the geometry string through getCoordinates and checks the walk
 * bit, then tries isStraightCoordinates and isIndoorRoad in a fixed order. Traffic helpers test
 * trafficFlag against the TrafficWay bit masks.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData

/**
 * Absent JSON keys leave dictionary or feature null, so callers must null-check both before
 * iterating. Every nested class implements Serializable because Java serialization of a Rendering
 * needs every field's type to be serializable too, and a nested type added without it fails at
 * runtime with NotSerializableException.
 */
data class Rendering(
    @SerializedName("Dictionary") val dictionary: RenderingDictionary?,
    @SerializedName("Feature") val feature: List<RenderingFeature>?
        ) : Serializable {
    /**
     * isHeader counts START, RIDE_ON, RIDE_TRANSFER, RIDE_OFF and GOAL as header sections;
     * WALK_PASS, RIDE_PASS and TRANSFER_SUBSIDIARY are not.
     */
    enum class SectionType {
        START, WALK_PASS, RIDE_ON, RIDE_PASS, RIDE_TRANSFER, RIDE_OFF, TRANSFER_SUBSIDIARY, GOAL
    }

    /**
     * isIndoor compares the guide's indoorIdFloorLevel against this constant.
     */
    companion object {
        // フロアレベル無で返却される値
        const val NOT_INDOOR_FLOOR = -999
    }

    data class RenderingDictionary(
        @SerializedName("Style") val style: List<Style>?,
        @SerializedName("Time") val time: List<Time>?,
        @SerializedName("Walk") val walk: List<Walk>?
    ) : Serializable {
        data class Style(
            @SerializedName("Id") val id: Int?,
            @SerializedName("Type") val type: String?,
            @SerializedName("Color") val color: String?,
            @SerializedName("Size") val size: String?
        ) : Serializable

        data class Walk(
            @SerializedName("EdgeId") val edgeId: Int?,
            @SerializedName("FromYStationFlag") val fromYStationFlag: Int?,
            @SerializedName("ToYStationFlag") val toYStationFlag: Int?
        ) : Serializable

        data class Time(
            @SerializedName("BlockTime") val blockTime: String?
        ) : Serializable
    }

    /**
     * isStraightCoordinates treats only NOSHAPE_SEARCH_OK as straight; NORMAL, NOSHAPE_SEARCH_NG
     * and a missing status all give false.
     */
    object CoordinateStatus {
        const val NORMAL = 0
        const val NOSHAPE_SEARCH_OK = 1
        const val NOSHAPE_SEARCH_NG = 2
    }

    /**
     * Each value is a single bit, so one trafficFlag can carry several modes, and the
     * isTrafficFlag helpers test them with a bitwise and. For example, a flag of 0x202 makes both
     * isTrafficFlagWalk and isTrafficFlagTrainBulletOrLimited true.
     */
    object TrafficWay {
        const val JR_BULLET_RAILROAD = 0x00000001        // 鉄-JR新幹線
        const val JR_LIMITED_RAILROAD = 0x00000002        // 鉄-JR特急
        const val JR_CONVENSIONAL_RAILROAD = 0x00000004        // 鉄-JR上記以外
        const val P_LIMITED_RAILROAD = 0x00000008        // 鉄-JR私鉄特急
        const val P_CONVENSIONAL_RAILROAD = 0x00000010        // 鉄-JR私鉄上記以外
        const val HIGHWAY_BUS = 0x00000020
        const val CONNECT_BUS = 0x00000040
        const val ROUTE_BUS = 0x00000080
        const val FERRY = 0x00000100        // 交通手段：フェリー
        const val AIRPLANE = 0x00000400        // 交通手段：飛行機
        const val WALK = 0x00000200
    }

    /**
     * These bits differ from TrafficWay (WALK here is 0x10, not 0x200), so they must not be mixed
     * with trafficFlag, which the helpers in this file test only against TrafficWay.
     */
    object TrafficType {
        const val TRAIN = 0x00000001
        const val AIRPLANE = 0x00000002
        const val CONNECT_BUS = 0x00000004
        const val FERRY = 0x00000008
        const val WALK = 0x00000010
        const val ROUTE_BUS = 0x00000020
        const val HIGHWAY_BUS = 0x00000040
        const val WALK2 = 0x00000080
        const val CAR = 0x00000100
    }

    /**
     * getRouteLinePattern returns exactly one of these values, with NONE meaning no line should be
     * drawn.
     */
    object RouteLinePattern {
        const val NONE = 0
        const val NORMAL = 1
        const val STRAIGHT = 2
        const val INDOOR = 3
    }

    /**
     * canDrawRouteLine refuses a walking edge whose guide roadType equals this value.
     */
    object RoadType {
        const val UNKNOWN1 = -1
    }

    /**
     * These are plain sequential codes, not bit masks, so they are matched with equality rather
     * than a bitwise and.
     */
    object EquipmentType {
        const val STAIRS = 1
        const val ESCALATOR = 2
        const val ELEVATOR = 3
        const val SLOPE = 4
        const val GATE = 5
        const val WALKWAY = 6
    }

    object RoadDirectionOpt {
        const val NONE = 0          // なし
        const val CROSS_CROSSWALK = 12     // 横断歩道渡る
        const val CROSS_STREET = 13     // 道路横断
        const val CROSS_FOOTBRIDGE = 14     // 歩道橋渡る
        const val CROSS_RAILROAD = 15     // 線路渡る
        const val ENTER_ACCESSWAY = 16     // アクセス道へ入る
        const val ENTER_INDOORWAY = 17     // 屋内歩行者路へ入る
        const val ENTER_PREMISSWAY = 18     // 構内歩行者路へ入る
        const val ENTER_FOOTWAY = 19     // 歩行者路へ入る
    }

    /**
     * isTransitPoint and sectionType are the only var properties, so they can be changed after
     * parsing; isHeader reads sectionType, and a null sectionType counts as not a header.
     */
    data class RenderingFeature(
        @SerializedName("Geometry") val geometry: Geometry?,
        @SerializedName("Id") val id: Int?,
        @SerializedName("RouteInfo") val routeInfo: RouteInfo?,
        @SerializedName("Name") val name: String?,
        @SerializedName("Style") val style: Style?,
        var isTransitPoint: Boolean,
        var sectionType: SectionType?
    ) : Serializable {
        /**
         * coordinates arrives as one string of whitespace-separated comma pairs, which
         * getCoordinates parses on every call and does not cache.
         */
        data class Geometry(
            @SerializedName("Type") val type: String?,
            @SerializedName("Coordinates") val coordinates: String?,
            @SerializedName("Datum") val datum: String?
        ) : Serializable

        data class RouteInfo(
            @SerializedName("Edge") val edge: Edge?
        ) : Serializable {
            data class Edge(
                @SerializedName("Property") val property: Property?,
                @SerializedName("GuideInfo") val guideInfo: GuideInfo?
            ) : Serializable {
                /**
                 * traffic comes as a String and getTraffic turns it into an Int, whereas
                 * trafficFlag already arrives as an Int bit set.
                 */
                data class Property(
                    @SerializedName("Traffic") val traffic: String?,
                    @SerializedName("EdgeId") val edgeId: Int?,
                    @SerializedName("CoordinateStatus") val coordinateStatus: Int?,
                    @SerializedName("TrafficFlag") val trafficFlag: Int?,
                    @SerializedName("SubsidiaryCoordinates") val subsidiaryCoordinates: String?
                ) : Serializable

                data class GuideInfo(
                    @SerializedName("Guide") val guide: Guide?
                ) : Serializable {
                    data class Guide(
                        @SerializedName("Name") val name: String?,
                        @SerializedName("RoadName") val roadName: String?,
                        @SerializedName("Direction") val direction: String?,
                        @SerializedName("Distance") val distance: Int?,
                        @SerializedName("RoadDirection") val roadDirection: Int?,
                        @SerializedName("RoadDirectionOpt") val roadDirectionOpt: Int?,
                        @SerializedName("RoadType") val roadType: Int?,
                        @SerializedName("PassType") val passType: Int?,
                        @SerializedName("GuideNodeAttr") val guideNodeAttr: Int?,
                        @SerializedName("GuideString") val guideString: String?,
                        @SerializedName("FloorLevel") val floorLevel: Int?,
                        @SerializedName("FloorLevelNext") val floorLevelNext: Int?,
                        @SerializedName("IndoorIdFloorLevel") val indoorIdFloorLevel: Int?,
                        @SerializedName("DepartureDatetime") val departureDatetime: Long?,
                        @SerializedName("ArrivalDatetime") val arrivalDatetime: Long?,
                        @SerializedName("CrossSymbol") val crossSymbol: List<CrossSymbol>?
                    ) : Serializable {
                        data class CrossSymbol(
                            @SerializedName("id") val id: Int?,
                            @SerializedName("code") val code: Int?,
                            @SerializedName("name") val name: String?,
                            @SerializedName("realname") val realname: String?,
                            @SerializedName("realpos") val realpos: Pos?,
                            @SerializedName("linkpos") val linkpos: Pos?,
                            @SerializedName("sdist") val sdist: Double?,
                            @SerializedName("rdist") val rdist: Double?,
                            @SerializedName("corner") val corner: Int?,
                            @SerializedName("posflag") val posflag: Int?,
                            @SerializedName("priority") val priority: String?,
                            @SerializedName("cornerflag") val cornerflag: Int?
                        ) : Serializable {
                            data class Pos(
                                @SerializedName("lon") val lon: Double?,
                                @SerializedName("lat") val lat: Double?
                            ) : Serializable
                        }
                    }
                }
            }
        }

        data class Style(
            @SerializedName("Target") val target: Int?
        ) : Serializable

        /**
         * Parses the geometry first, so empty or missing coordinates give false and a malformed
         * number throws from getCoordinates. Walking edges also need a non-null roadType other
         * than -1. Any other edge with coordinates returns true.
         */
        fun canDrawRouteLine(): Boolean {
            return if (getCoordinates().isEmpty()) {
                false
            } else {
                if (isTrafficFlagWalk()) {
                    routeInfo?.edge?.guideInfo?.guide?.roadType?.let {
                        it != RoadType.UNKNOWN1
                    } ?: false
                } else {
                    true
                }
            }
        }

        /**
         * Builds a new list on each call. The string is split on single whitespace characters, and
         * a token goes into the list only if splitting it on commas gives at least two fields. A
         * leading space yields an empty token, which has one field and is skipped.
         */
        fun getCoordinates(): List<YTCoordinateData> {
            val coordinateList = arrayListOf<YTCoordinateData>()
            geometry?.coordinates?.let { coord ->
                val regex = "\\s".toRegex()
                regex.split(coord).forEach { data ->
                    val lonLat = data.split(",")
                    if (lonLat.size >= 2) {
                        // The second comma field is passed as the first constructor argument and
                        // the first field as the second. For "1.5,2.5 3.5,4.5" the calls are
                        // YTCoordinateData(2.5, 1.5) and YTCoordinateData(4.5, 3.5). A non-numeric
                        // field throws NumberFormatException.
                        val lon = lonLat[1].toDouble()
                        val lat = lonLat[0].toDouble()
                        coordinateList.add(
                            YTCoordinateData(
                                lon, lat
                            )
                        )
                    }
                }
            }
            return coordinateList
        }

        fun isStraightCoordinates(): Boolean {
            routeInfo?.edge?.property?.coordinateStatus?.let {
                return it == CoordinateStatus.NOSHAPE_SEARCH_OK
            }
            return false
        }

        fun getEdgeId(): Int? {
            return routeInfo?.edge?.property?.edgeId
        }

        fun getTrafficFlag(): Int? {
            return routeInfo?.edge?.property?.trafficFlag
        }

        /**
         * Each isTrafficFlag helper returns false when trafficFlag is missing, rather than null.
         */
        fun isTrafficFlagFerry(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.FERRY) != 0
            } ?: false
        }

        fun isTrafficFlagAirPlane(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.AIRPLANE) != 0
            } ?: false
        }

        fun isTrafficFlagWalk(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.WALK) != 0
            } ?: false
        }

        /**
         * In Kotlin the infix and binds tighter than !=, so each term reads as (it and MASK) != 0.
         */
        fun isTrafficFlagTrainBulletOrLimited(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.JR_BULLET_RAILROAD != 0) ||
                    (it and TrafficWay.JR_LIMITED_RAILROAD != 0)
            } ?: false
        }

        fun isTrafficFlagTrainBullet(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.JR_BULLET_RAILROAD) != 0
            } ?: false
        }

        /**
         * Covers all five railway bits, JR and private alike; a flag that holds only bus or walk
         * bits gives false.
         */
        fun isTrafficFlagTrain(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.JR_BULLET_RAILROAD != 0) ||
                    (it and TrafficWay.JR_LIMITED_RAILROAD != 0) ||
                    (it and TrafficWay.JR_CONVENSIONAL_RAILROAD != 0) ||
                    (it and TrafficWay.P_CONVENSIONAL_RAILROAD != 0) ||
                    (it and TrafficWay.P_LIMITED_RAILROAD != 0)
            } ?: false
        }

        /**
         * Covers HIGHWAY_BUS, CONNECT_BUS and ROUTE_BUS. CONNECT_BUS is 0x40 in TrafficWay but
         * 0x04 in TrafficType.
         */
        fun isTrafficFlagBus(): Boolean {
            return getTrafficFlag()?.let {
                (it and TrafficWay.HIGHWAY_BUS != 0) ||
                    (it and TrafficWay.CONNECT_BUS != 0) ||
                    (it and TrafficWay.ROUTE_BUS != 0)
            } ?: false
        }

        /**
         * Returns null both when traffic is missing and when it is not a base-10 integer, so
         * callers cannot tell these cases apart.
         */
        fun getTraffic(): Int? {
            return try {
                routeInfo?.edge?.property?.traffic?.toInt()
            } catch (e: NumberFormatException) {
                return null
            }
        }

        /**
         * The checks run in priority order: NONE, then STRAIGHT, then INDOOR, then NORMAL. For
         * example, a drawable edge with coordinateStatus 1 and roadType 23 gets STRAIGHT, and the
         * same edge with coordinateStatus 0 gets INDOOR.
         */
        fun getRouteLinePattern(): Int {
            return if (!canDrawRouteLine()) {
                RouteLinePattern.NONE
            } else {
                if (isStraightCoordinates()) {
                    RouteLinePattern.STRAIGHT
                } else {
                    if (isIndoorRoad()) {
                        RouteLinePattern.INDOOR
                    } else {
                        RouteLinePattern.NORMAL
                    }
                }
            }
        }

        fun isHeader(): Boolean {
            return when (sectionType) {
                SectionType.START, SectionType.RIDE_ON, SectionType.RIDE_TRANSFER, SectionType.RIDE_OFF, SectionType.GOAL -> true
                else -> false
            }
        }

        /**
         * The result is false only when indoorIdFloorLevel is exactly -999. If the guide or its
         * floor level is missing, the let is skipped, null != true holds, and the method returns
         * true.
         */
        fun isIndoor(): Boolean {
            return routeInfo?.edge?.guideInfo?.guide?.indoorIdFloorLevel?.let {
                it == NOT_INDOOR_FLOOR
            } != true
        }

        /**
         * True only when roadType is exactly 23; a missing guide or roadType gives false.
         */
        fun isIndoorRoad(): Boolean {
            return routeInfo?.edge?.guideInfo?.guide?.roadType?.let {
                it == 23
            } ?: false
        }

        /**
         * Uses the same whitespace-and-comma parsing and argument order as getCoordinates, but
         * reads property.subsidiaryCoordinates instead of the geometry.
         */
        fun getSubsidiaryCoordinates(): List<YTCoordinateData> {
            val coordinateList = arrayListOf<YTCoordinateData>()
            routeInfo?.edge?.property?.subsidiaryCoordinates?.let { coord ->
                val regex = "\\s".toRegex()
                regex.split(coord).forEach { data ->
                    val lonLat = data.split(",")
                    if (lonLat.size >= 2) {
                        val lon = lonLat[1].toDouble()
                        val lat = lonLat[0].toDouble()
                        coordinateList.add(
                            YTCoordinateData(
                                lon, lat
                            )
                        )
                    }
                }
            }
            return coordinateList
        }

        /**
         * Checks only that the string is non-null, so an empty or unparseable string returns true
         * even though getSubsidiaryCoordinates then gives an empty list or throws.
         */
        fun hasSubsidiaryCoordinates(): Boolean {
            return routeInfo?.edge?.property?.subsidiaryCoordinates != null
        }
    }
}
