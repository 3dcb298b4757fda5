package jp.co.weltalin.android.app.navi.lsp.fragments

import androidx.navigation.o_2
import directions.GlobalDirections

class NavControllerProvider {
    companion object {
        /**
         * Each call delegates to GlobalDirections.action(); nothing is cached.
         */
        fun getNavController(): o_2 {
            return GlobalDirections.action()
        }
    }
}
