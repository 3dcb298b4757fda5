package jp.co.weltalin.android.app.map.register

import android.os.Bundle
import androidx.navigation.NavArgs
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

/**
 * Arguments of RegisterPlaceMapFragment (destination registerPlaceMapFragment of
 * offline_map_navigation), in the form that the navigation arguments plugin writes.
 */
data class RegisterPlaceMapFragmentArgs(
    val placeType: PlaceType,
    val coordinates: Coordinates
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("placeType", placeType)
        result.putSerializable("coordinates", coordinates)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegisterPlaceMapFragmentArgs {
            bundle.classLoader = RegisterPlaceMapFragmentArgs::class.java.classLoader
            val placeType = requireNotNull(bundle.getSerializable("placeType") as PlaceType?) {
                "Argument \"placeType\" is missing and does not have an android:defaultValue"
            }
            val coordinates = requireNotNull(bundle.getSerializable("coordinates") as Coordinates?) {
                "Argument \"coordinates\" is missing and does not have an android:defaultValue"
            }
            return RegisterPlaceMapFragmentArgs(placeType, coordinates)
        }
    }
}
