/*
 * Persists the last map camera (center, zoom, bearing) and the map style id through
 * StorageManager, and rebuilds startup requests from them. saveCameraState writes every value.
 * loadSavedPosition reads each one back, turning a missing or non-numeric entry into null.
 * getLocationOptions and getSavedCamera turn that snapshot into a location-mode request and a
 * camera move. getMapStyle resolves the stored style id and hands light and dark mode over to the
 * current theme.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.content.res.Resources
import app.location2.LocationModeRequest
import camera.MapMoveRequest
import com.mapbox.maps.CameraState
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.maps.mapcore.MapStyle

/*
マップ位置の保存/読み込みを管理する
 */
object MapPositionStore : BaseModel() {
    /**
     * A bearing that was never stored becomes 0, while zoom is passed through and may be null.
     */
    fun getLocationOptions(): LocationModeRequest {
        val loadSavedPosition = loadSavedPosition()
        return LocationModeRequest(
            LocationMode.DEFAULT,
            LocationModeRequestType.OTHER,
            bearing = (loadSavedPosition.bearing ?: 0.0).toFloat(),
            0.0,
            zoom = loadSavedPosition.zoom,
        )
    }

    /**
     * Pitch is not persisted, so the caller's tilt is used instead. The move is built with no
     * animation and without forcing.
     */
    fun getSavedCamera(tilt: Double?): MapMoveRequest? {
        val savedPosition = loadSavedPosition()

        // Only a snapshot with no zoom, no bearing and an incomplete center yields null. For
        // example, lat=35.6, lng=null, zoom=12 still produces a request.
        if (!savedPosition.isEmpty()) {
            return MapMoveRequest(
                lat = savedPosition.lat,
                lng = savedPosition.lng,
                zoom = savedPosition.zoom,
                pitch = tilt,
                bearing = savedPosition.bearing,
                animation = false,
                forceMove = false
            )
        }

        return null

    }

    fun getMapStyle(resources: Resources): MapStyle {
        // A missing or unknown id falls back to LIGHT_MODE.
        val style = MapStyles.getStyleById(
            (StorageManager.read(StorageKeys.Map.LAST_TYPE) as? Number)?.toInt()
        ) ?: MapStyles.LIGHT_MODE
        // Light and dark are not returned as stored. ThemeUtils picks between them from the
        // current resources.
        if (style == MapStyles.LIGHT_MODE || style == MapStyles.DARK_MODE) {
            return ThemeUtils.getMapStyle(resources)
        }
        return style
    }

    /**
     * Each key is read on its own. The `as? Number` cast accepts whatever numeric type storage
     * returns and yields null for absent or non-numeric values.
     */
    private fun loadSavedPosition(): SavedPosition {
        return SavedPosition(
            zoom = (StorageManager.read(StorageKeys.Map.LAST_ZOOM) as? Number)?.toDouble(),
            lat = (StorageManager.read(StorageKeys.Map.LAST_LAT) as? Number)?.toDouble(),
            lng = (StorageManager.read(StorageKeys.Map.LAST_LON) as? Number)?.toDouble(),
            bearing = (StorageManager.read(StorageKeys.Map.LAST_ROTATE) as? Number)?.toDouble()
        )
    }


    /**
     * Writes every field unconditionally, overwriting the previous snapshot. LAST_SAVED_VERSION is
     * always written as 1.
     */
    fun saveCameraState(style:MapStyle, position: CameraState) {
        StorageManager.write(StorageKeys.Map.LAST_LAT, position.center.latitude())
        StorageManager.write(StorageKeys.Map.LAST_LON, position.center.longitude())
        StorageManager.write(StorageKeys.Map.LAST_ZOOM, position.zoom)
        StorageManager.write(StorageKeys.Map.LAST_TYPE, MapStyles.getStyleId(style))
        StorageManager.write(StorageKeys.Map.LAST_ROTATE, position.bearing)
        StorageManager.write(StorageKeys.Map.LAST_SAVED_VERSION, 1)
    }

    private data class SavedPosition(
        val lat: Double?,
        val lng: Double?,
        val zoom: Double?,
        val bearing: Double?
    ) {
        fun isEmpty(): Boolean {
            // True only when lat or lng is missing and both bearing and zoom are missing too.
            return ((this.lat == null) or (this.lng == null)) and (this.bearing == null) and (this.zoom == null)
        }
    }
}
