package jp.co.weltalin.android.app.map.register

import android.os.Bundle
import androidx.navigation.NavDirections
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.apps.map.R

/**
 * The action from registerPlaceSearchFragment to registerPlaceMapFragment in
 * offline_map_navigation, in the form that the navigation arguments plugin writes.
 */
class RegisterPlaceSearchFragmentDirections private constructor() {

    private data class ActionRegisterPlaceSearchToRegisterPlaceMap(
        val placeType: PlaceType,
        val coordinates: Coordinates
    ) : NavDirections {
        override val actionId: Int = R.id.action_register_place_search_to_register_place_map

        override val arguments: Bundle
            get() = Bundle().apply {
                putSerializable("placeType", placeType)
                putSerializable("coordinates", coordinates)
            }
    }

    companion object {
        @JvmStatic
        fun actionRegisterPlaceSearchToRegisterPlaceMap(
            placeType: PlaceType,
            coordinates: Coordinates
        ): NavDirections = ActionRegisterPlaceSearchToRegisterPlaceMap(placeType, coordinates)
    }
}
