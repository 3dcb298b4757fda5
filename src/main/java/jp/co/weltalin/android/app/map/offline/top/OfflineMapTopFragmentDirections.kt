package jp.co.weltalin.android.app.map.offline.top

import android.os.Bundle
import androidx.navigation.NavDirections
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.apps.map.R

/**
 * The actions that leave offlineMapTopFragment in offline_map_navigation, in the form that the
 * navigation arguments plugin writes: registering the home or work place, and opening the offline
 * map of a place.
 */
class OfflineMapTopFragmentDirections private constructor() {

    private data class ActionPlace(val placeType: PlaceType) : NavDirections {
        override val actionId: Int = R.id.action_place

        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("placeType", placeType) }
    }

    private data class ActionToOfflineMapFragment(
        val placeType: PlaceType,
        val place: Place?,
        val defaultStyle: OfflineMapStyle
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_offline_map_fragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putSerializable("placeType", placeType)
                putSerializable("place", place)
                putSerializable("defaultStyle", defaultStyle)
            }
    }

    companion object {
        @JvmStatic
        fun actionPlace(placeType: PlaceType): NavDirections = ActionPlace(placeType)

        @JvmStatic
        fun actionToOfflineMapFragment(
            placeType: PlaceType,
            place: Place?,
            defaultStyle: OfflineMapStyle
        ): NavDirections = ActionToOfflineMapFragment(placeType, place, defaultStyle)
    }
}
