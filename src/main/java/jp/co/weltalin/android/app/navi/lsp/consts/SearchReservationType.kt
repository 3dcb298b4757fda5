/*
 * Maps a reserve_type string from the web API to an enum whose only entry, RESERVABLE, carries
 * "4,5".
 */
package jp.co.weltalin.android.app.navi.lsp.consts

enum class SearchReservationType
private constructor(val reserveType: String) {
    RESERVABLE("4,5");


    companion object {

        /**
         * webapiのreserve_typeからenumを作成
         */
        fun fromReserveType(reserveType: String?): SearchReservationType? {
            // This is an exact string comparison, so a different order, extra spaces or null all
            // return null.
            for (type in SearchReservationType.values()) {
                if (type.reserveType == reserveType) {
                    return type
                }
            }
            return null
        }
    }
}
