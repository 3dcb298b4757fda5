package jp.co.weltalin.android.app.map.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import jp.co.weltalin.android.apps.map.R

/**
 * The action that ends the registration flow in offline_map_navigation (back to the offline map
 * top), in the form that the navigation arguments plugin writes.
 */
class RegisterPlaceMapFragmentDirections private constructor() {
    companion object {
        @JvmStatic
        fun actionFinish(): NavDirections = ActionOnlyNavDirections(R.id.action_finish)
    }
}
