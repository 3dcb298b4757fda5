/*
 * A Place that also carries guide information and one car guide point for route use. Instances
 * come only from the Builder, because the constructor is private. The companion factories fill the
 * Builder from a Place, a place-detail response or a POI search result, then call build(). Fields
 * not set keep the Builder defaults.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CarGuidePoint
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuideInformationEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils

class RoutePlace : Place {
    /**
     * This is null when the source had no guide information.
     */
    var guideInformations: MutableList<GuideInformation>? = null

    /**
     * This holds only the first element of the source's car guide point list.
     */
    var carGuidePoint: CarGuidePoint? = null

    private constructor(
            name: String,
            isCurrentLocation: Boolean,
            coordinates: Coordinates?,
            stationCode: String,
            floorLevel: Int,
            gid: String?,
            guideInformations: MutableList<GuideInformation>?,
            carGuidePoints: CarGuidePoint?
    ) : super(
            name,
            isCurrentLocation,
            coordinates,
            stationCode,
            floorLevel,
            gid
    ) {
        this.guideInformations = guideInformations
        this.carGuidePoint = carGuidePoints
    }

    override fun clone(): RoutePlace {
        // guideInformations と carGuidePoint は複製せず参照を渡す
        return RoutePlace(
                name,
                isCurrentLocation,
                coordinates,
                stationCode,
                floorLevel,
                gid,
                guideInformations,
                carGuidePoint
        )
    }

    companion object {
        /**
         * Each entity is converted in order with GuideInformation.from. An empty input gives an
         * empty list.
         */
        private fun toGuideInformations(entity: List<GuideInformationEntity>): List<GuideInformation> {
            val guideInformations = ArrayList<GuideInformation>()
            for (info in entity) {
                val informationEntity = GuideInformation.from(info)
                guideInformations.add(informationEntity)
            }

            return guideInformations
        }

        @JvmStatic
        fun createCurrentLocationInstance(): RoutePlace {
            // The Builder defaults leave coordinates null, stationCode "" and floorLevel -999.
            return Builder().withName(Place.getNameCurrentLocation()).withCurrentLocation(true).build()
        }

        @JvmStatic
        fun from(name: String, coordinates: Coordinates): RoutePlace {
            return Builder().withName(name).withCoordinates(coordinates).build()
        }

        @JvmStatic
        fun from(place: Place): RoutePlace {
            // A plain Place has no guide data, so guideInformations and carGuidePoint stay null.
            return Builder()
                    .withName(place.name)
                    .withCurrentLocation(place.isCurrentLocation)
                    .withCoordinates(place.coordinates)
                    .withStationCode(place.stationCode)
                    .withFloorLevel(place.floorLevel)
                    .withGid(place.gid).build()
        }

        /**
         * The guide information list is rebuilt as a new list by withGuideInformations. Its
         * elements are still shared with the source.
         */
        fun copy(routePlace: RoutePlace): RoutePlace {
            return Builder()
                    .withName(routePlace.name)
                    .withCurrentLocation(routePlace.isCurrentLocation)
                    .withCoordinates(routePlace.coordinates)
                    .withStationCode(routePlace.stationCode)
                    .withFloorLevel(routePlace.floorLevel)
                    .withGid(routePlace.gid)
                    .withGuideInformations(routePlace.guideInformations)
                    .build()
        }

        @JvmStatic
        fun from(placeDetailEntity: PlaceDetailEntity): RoutePlace {
            val builder = Builder()
            // Both lat and lon use !!, so a missing value throws NullPointerException here.
            builder.withName(placeDetailEntity.result.name)
                    .withGid(placeDetailEntity.result.gid)
                    .withCoordinates(Coordinates(placeDetailEntity.result.coordinates.lat!!,
                            placeDetailEntity.result.coordinates.lon!!))
            val stationEntity = placeDetailEntity.result.station
            // The station code is set only when both the station and its id are non-null.
            // Otherwise it stays "".
            stationEntity?.id?.let { builder.withStationCode(it) }

            val placeInfoEntity = placeDetailEntity.result.placeInfo
            // floorId is parsed as an Int, so "3" gives 3. A non-numeric value that passes the
            // emptiness check throws NumberFormatException.
            if (placeInfoEntity != null && EmptyUtils.isNotEmptyString(placeInfoEntity.floorId)) {
                builder.withFloorLevel(Integer.parseInt(placeInfoEntity.floorId))
            }

            val informationEntities = placeDetailEntity.result.guideInformations
            if (informationEntities != null) {
                builder.withGuideInformations(toGuideInformations(informationEntities))
            }

            val guidePointEntity = placeDetailEntity.result.guidePoints
            if (guidePointEntity != null) {
                // Only the first car guide point of the list is kept, through withCarGuidePoint.
                builder.withCarGuidePoint(guidePointEntity.carGuidePoint)
            }
            return builder.build()
        }

        @JvmStatic
        fun from(resultEntity: PoiResultEntity): RoutePlace {
            val builder = Builder()
            builder.withName(resultEntity.name)
                    .withCoordinates(Coordinates(resultEntity.coordinates.lat!!, resultEntity.coordinates.lon!!))
                    .withGid(resultEntity.gid)

            val stationEntity = resultEntity.station
            stationEntity?.id?.let { builder.withStationCode(it) }

            val placeInfoEntity = resultEntity.placeInfo
            if (placeInfoEntity != null) {
                val floorId = placeInfoEntity.floorId
                // Unlike the place-detail overload, floorId is null-checked here before the
                // EmptyUtils check.
                if (floorId != null && EmptyUtils.isNotEmptyString(floorId)) {
                    builder.withFloorLevel(Integer.parseInt(floorId))
                }
            }

            val informationEntities = resultEntity.guideInformations
            if (informationEntities != null) {
                builder.withGuideInformations(toGuideInformations(informationEntities))
            }

            val guidePointEntity = resultEntity.guidePoints
            if (guidePointEntity != null) {
                builder.withCarGuidePoint(guidePointEntity.carGuidePoint)
            }
            return builder.build()
        }
    }

    /**
     * The Builder collects optional fields. Each with* method returns the same Builder through
     * apply, so calls chain.
     */
    class Builder {
        /**
         * By default the name is the current-location label, even though isCurrentLocation
         * defaults to false.
         */
        private var name: String = Place.getNameCurrentLocation()
        private var isCurrentLocation = false
        private var coordinates: Coordinates? = null
        private var stationCode = ""
        /**
         * This is the floor value kept when no floor is ever set.
         */
        private var floorLevel = -999
        private var gid: String? = null
        private var guideInformations: MutableList<GuideInformation>? = null
        private var carGuidePoint: CarGuidePoint? = null

        fun build(): RoutePlace {
            return RoutePlace(
                    name,
                    isCurrentLocation,
                    coordinates,
                    stationCode,
                    floorLevel,
                    gid,
                    guideInformations,
                    carGuidePoint
            )
        }

        fun withCoordinates(coordinates: Coordinates?) = apply { this.coordinates = coordinates }

        fun withFloorLevel(floorLevel: Int) = apply { this.floorLevel = floorLevel }

        fun withGid(gid: String?) = apply { this.gid = gid }

        /**
         * toMutableList copies the list, so later changes to the caller's list do not reach the
         * built instance. Passing null clears the field.
         */
        fun withGuideInformations(guideInformations: List<GuideInformation>?) = apply { this.guideInformations = guideInformations?.toMutableList() }

        /**
         * Only the first element is taken. A null or empty list leaves the earlier value
         * unchanged.
         */
        fun withCarGuidePoint(carGuidePoints: List<CarGuidePoint>?) = apply {
            carGuidePoints?.let {
                val iterator = it.iterator()
                if (iterator.hasNext()) {
                    carGuidePoint = iterator.next()
                }
            }
        }

        fun withCurrentLocation(isCurrentLocation: Boolean) = apply { this.isCurrentLocation = isCurrentLocation }

        fun withName(name: String) = apply { this.name = name }

        fun withStationCode(stationCode: String) = apply { this.stationCode = stationCode }
    }
}
