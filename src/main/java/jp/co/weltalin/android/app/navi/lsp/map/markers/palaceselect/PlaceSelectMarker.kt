/*
 * Holds one place-select marker's coordinates and the drawable resource used as its icon.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect

import androidx.annotation.DrawableRes

data class PlaceSelectMarker(
    val lat: Double,
    val lng: Double,
    @DrawableRes val icon: Int
)
