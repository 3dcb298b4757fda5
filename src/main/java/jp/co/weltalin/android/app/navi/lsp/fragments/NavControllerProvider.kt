/*
 * Exposes one static accessor returning the global navigation action from GlobalDirections.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import androidx.navigation.NavDirections
import directions.GlobalDirections

class NavControllerProvider {
    companion object {
        fun getNavActions(): NavDirections {
            return GlobalDirections.action()
        }
    }
}
