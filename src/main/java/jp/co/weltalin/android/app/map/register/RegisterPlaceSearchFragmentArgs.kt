package jp.co.weltalin.android.app.map.register

import android.os.Bundle
import androidx.navigation.NavArgs
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType

/**
 * Arguments of RegisterPlaceSearchFragment (destination registerPlaceSearchFragment of
 * offline_map_navigation), in the form that the navigation arguments plugin writes.
 */
data class RegisterPlaceSearchFragmentArgs(val placeType: PlaceType) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("placeType", placeType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegisterPlaceSearchFragmentArgs {
            bundle.classLoader = RegisterPlaceSearchFragmentArgs::class.java.classLoader
            val placeType = requireNotNull(bundle.getSerializable("placeType") as PlaceType?) {
                "Argument \"placeType\" is missing and does not have an android:defaultValue"
            }
            return RegisterPlaceSearchFragmentArgs(placeType)
        }
    }
}
