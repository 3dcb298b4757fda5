/*
 * Maps the HOME and WORK place types to enum values carrying the strings "home" and "office".
 */
package jp.co.weltalin.android.app.map.offline

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType

enum class OfflineMapUltPlaceType(val value: String) {
    HOME("home"),
    OFFICE("office"),
    ;

    companion object {
        fun fromPlaceType(placeType: PlaceType): OfflineMapUltPlaceType {
            // Any place type other than HOME or WORK throws IllegalArgumentException without a
            // message.
            return when (placeType) {
                PlaceType.HOME -> HOME
                PlaceType.WORK -> OFFICE
                else -> throw IllegalArgumentException()
            }
        }
    }
}
