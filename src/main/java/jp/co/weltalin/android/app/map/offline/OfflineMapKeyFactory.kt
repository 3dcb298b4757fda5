/*
 * Builds the offline area key from a precision-10 geohash of the coordinates, so points in one
 * cell share a key.
 */
package jp.co.weltalin.android.app.map.offline

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils

object OfflineMapKeyFactory {
    fun createKey(coordinates: Coordinates): String {
        return "offline__${GeoHashUtils.encode(coordinates.latitude, coordinates.longitude, 10)}"
    }
}
