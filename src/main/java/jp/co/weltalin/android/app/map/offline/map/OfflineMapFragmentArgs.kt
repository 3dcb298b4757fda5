package jp.co.weltalin.android.app.map.offline.map

import android.os.Bundle
import androidx.navigation.NavArgs
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.Place

/**
 * Arguments of OfflineMapFragment (destination offlineMapFragment of offline_map_navigation),
 * in the form that the navigation arguments plugin writes: the place type and style are required,
 * the place may be null.
 */
data class OfflineMapFragmentArgs(
    val placeType: PlaceType,
    val place: Place?,
    val defaultStyle: OfflineMapStyle
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("placeType", placeType)
        result.putSerializable("place", place)
        result.putSerializable("defaultStyle", defaultStyle)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OfflineMapFragmentArgs {
            bundle.classLoader = OfflineMapFragmentArgs::class.java.classLoader
            val placeType = requireNotNull(bundle.getSerializable("placeType") as PlaceType?) {
                "Argument \"placeType\" is missing and does not have an android:defaultValue"
            }
            require(bundle.containsKey("place")) {
                "Required argument \"place\" is missing and does not have an android:defaultValue"
            }
            val place = bundle.getSerializable("place") as Place?
            val defaultStyle = requireNotNull(bundle.getSerializable("defaultStyle") as OfflineMapStyle?) {
                "Argument \"defaultStyle\" is missing and does not have an android:defaultValue"
            }
            return OfflineMapFragmentArgs(placeType, place, defaultStyle)
        }
    }
}
