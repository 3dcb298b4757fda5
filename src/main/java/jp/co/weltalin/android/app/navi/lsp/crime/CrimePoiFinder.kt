/*
 * Picks which place search results a crime notification should show. build filters the same result
 * list four ways: by distance from home, by distance from the current position, and by the area
 * codes for each. It then picks one list by fixed priority as the target. The secondary
 * constructor takes these inputs from a CrimeLocation.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils

/**
 * 通知に表記する対象POIの抽出を行うクラス
 */
class CrimePoiFinder(
        private val locationHome: Coordinates?,
        private val locationCurrent: Coordinates?,
        private val acHomeList: List<String>,
        private val acCurrentList: List<String>,
        private val placeSearchEntity: PlaceSearchEntity
) {
    constructor(
            crimeLocation: CrimeLocation,
            placeSearchEntity: PlaceSearchEntity
    ) : this(
            crimeLocation.home,
            crimeLocation.current,
            crimeLocation.homeAcList,
            crimeLocation.currentAcList,
            placeSearchEntity
    )

    /**
     * The distance is in metres, matching distanceMeters. A POI exactly 10000 m away is kept.
     */
    companion object {
        // 通知距離が10kmのノートを抽出する
        const val NOTIFICATION_DISTANCE = 10000
    }

    // 指定した都道府県に所属するPOIリストを抽出する
    private fun filterByAc(acList: List<String>): List<PoiResultEntity> {
        // A POI matches when its ac equals any entry in the list, so an empty acList gives an
        // empty result.
        return placeSearchEntity.results.filter { acList.contains(it.ac) }
    }

    // 指定した地点を中心とした10km以内のPOIリストを抽出する
    private fun filterByDistance(coordinates: Coordinates): List<PoiResultEntity> {
        return placeSearchEntity.results.filter {
            val distance = DistanceUtils.distanceMeters(
                    coordinates.latitude,
                    coordinates.longitude,
                    it.coordinates.lat.toDouble(),
                    it.coordinates.lon.toDouble()
            )

            distance <= NOTIFICATION_DISTANCE
        }
    }

    fun build(): CrimePoi {
        // A null location gives an empty list, so the later fallbacks still apply.
        val nearHomePoi = locationHome?.let { filterByDistance(it) } ?: listOf()
        val nearCurrentPoi = locationCurrent?.let { filterByDistance(it) } ?: listOf()

        val prefectureHomePoi = filterByAc(acHomeList)
        val prefectureCurrentPoi = filterByAc(acCurrentList)

        // The priority is home radius, then current radius, then home areas, then current areas.
        // For example, with no POI within 10 km of home but two near the current position, the
        // target is those two, even if the home areas match more.
        val targetPoi = when {
            nearHomePoi.isNotEmpty() -> nearHomePoi
            nearCurrentPoi.isNotEmpty() -> nearCurrentPoi
            prefectureHomePoi.isNotEmpty() -> prefectureHomePoi
            prefectureCurrentPoi.isNotEmpty() -> prefectureCurrentPoi
            else -> listOf()
        }

        return CrimePoi(nearHomePoi, nearCurrentPoi, prefectureHomePoi, prefectureCurrentPoi, targetPoi)
    }
}
