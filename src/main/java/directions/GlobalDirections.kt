package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import jp.co.weltalin.android.apps.map.R

/**
 * The global action of the navigation graph (open BrowserFragment; the URL goes in the bundle from
 * BrowserFragment.createUrlArguments), in the form that the navigation arguments plugin writes.
 */
class GlobalDirections private constructor() {
    companion object {
        @JvmStatic
        fun action(): NavDirections = ActionOnlyNavDirections(R.id.action_global_browser)
    }
}
