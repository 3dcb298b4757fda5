/*
 * Maps each For You card type to its numeric typeId.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

/**
 * Card type define
 */
enum class ForYouCardType(val typeId: Int) {
    ROUTE_HOME(1),
    ROUTE_OFFICE(2),
    CRIME(3),
    THEME(4),
    RESTAURANT(5),
    SPOT(6),
    RAIN(7),
    ;

    companion object {
        /**
         * Throws NoSuchElementException when no entry has the given typeId.
         */
        fun fromTypeId(typeId: Int) = values().first { it.typeId == typeId }
    }
}
