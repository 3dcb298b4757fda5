/*
 * Maps a suggestion type string to a drawable, with station, landmark and poi sharing one pin and
 * unknown types falling back.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import jp.co.weltalin.android.apps.map.R

class SuggestIconMapper {
    fun getIconResource(type: String): Int {
        return when (type) {
            // 駅
            "station",
            "landmark",
            "poi" -> R.drawable.place_icn_pin_m

            // 住所
            "address" -> R.drawable.icon_address

            // 他全て
            else -> R.drawable.icon_search
        }
    }
}
