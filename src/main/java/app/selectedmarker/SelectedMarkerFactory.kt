/*
 * Builds SelectedMarker values from POI results, preferring the advanced icon name and parsing the
 * floor; target defaults to POI, mode to MOVE.
 */
package app.selectedmarker

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.selectedmarker.SelectedTarget
import jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker.AdjustPositionMode
import app.poi.toListItem

object SelectedMarkerFactory {
    /**
     * Exposes create as a static method to Java, where all three arguments must be passed.
     */
    @JvmStatic
    fun create(
            entity: PoiResultEntity,
            target: SelectedTarget = SelectedTarget.POI,
            mode: AdjustPositionMode? = AdjustPositionMode.MOVE
    ): SelectedMarker = SelectedMarker(
            id = entity.gid,
            lat = entity.coordinates.lat.toDouble(),
            lng = entity.coordinates.lon.toDouble(),
            target = target,
            iconName = entity.advancedIconName ?: entity.iconName,
            floor = parseFloor(entity),
            uid = entity.uid,
            bkid = entity.bkid,
            markerTextEntity = entity.toListItem(),
            adjustPositionMode = mode)

    /**
     * Null when placeInfo or floorId is missing or not an integer: "3" gives 3, "B1" gives null.
     */
    private fun parseFloor(entity: PoiResultEntity): Int? =
            entity.placeInfo?.floorId?.let { it.toIntOrNull() }
}
