/*
 * Classifies place results by a type string, with NORMAL as the fallback and ADDRESS as the only
 * type without images.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

enum class PlaceResultType(val typeString: String) {
    RESTAURANT("restaurant"),
    SHOP("shop"),
    HOTEL("hotel"),
    HOSPITAL("hospital"),
    PARKING("parking"),
    STATION("station"),
    NORMAL("normal"),
    ADDRESS("address"),
    EVENT("event"),
    REALESTATE("realestate");

    val hasImages: Boolean
        get() {
            return when (this) {
                ADDRESS -> false
                else -> true
            }
        }

    companion object {
        @JvmStatic
        fun getFromTypeString(type: String?): PlaceResultType {
            // Matching is exact, so "hotel" gives HOTEL, while null or "Hotel" gives NORMAL.
            return values().firstOrNull { it.typeString == type } ?: NORMAL
        }
    }
}
