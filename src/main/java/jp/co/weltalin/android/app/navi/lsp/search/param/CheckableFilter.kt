/*
 * Enumerates the search filters that can be switched on or off, each tied to the string key used
 * in the comma-separated filter query parameter; toString returns that key.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

enum class CheckableFilter(val key: String) {
    PAYPAY("paypay"),
    LUNCH("lunch"),
    COUPON("coupon"),
    PARKING("parking"),
    SANITATION("sanitarymeasurestaken"),
    CREDIT_CARD("creditcard"),
    SMOKING("smoking"),
    NO_SMOKING("no_smoking"),
    PRIVATE("private"),
    GIRLS("girls"),
    ALL_YOU_CAN_EAT("allyoucaneat"),
    ALL_YOU_CAN_DRINK("allyoucandrink"),
    OPEN("open"),
    RESERVATION("rsrv"),
    ;

    companion object {
        /**
         * Scans every constant and returns null for an unknown key, so callers can skip keys they
         * do not recognise.
         */
        fun fromKey(key: String): CheckableFilter? {
            return values().find { it.key == key }
        }
    }

    override fun toString(): String {
        return key
    }
}
