/*
 * Copies only latitude and longitude; altitude, accuracy, bearing and time are dropped.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import android.location.Location
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

/**
 * 変換系
 */
internal fun Location.toCoordinates(): Coordinates {
    return Coordinates(
        latitude = this.latitude,
        longitude = this.longitude
    )
}
