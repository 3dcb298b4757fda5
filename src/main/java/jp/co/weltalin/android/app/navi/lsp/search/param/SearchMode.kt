/*
 * Maps search mode strings to enum constants, returning null for empty or unknown input.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

enum class SearchMode(val value: String) {
    /** デフォルト */
    DEFAULT("default"),

    PICKUP_QUERY("pickupquery");

    companion object {
        /** 対応する SearchMode を返す。無効な値の場合は null を返す */
        fun fromValue(value: String?): SearchMode? {
            if (value.isNullOrEmpty()) return null
            // "nearme" is also accepted and yields PICKUP_QUERY.
            return if (value == "nearme") PICKUP_QUERY
            else values().firstOrNull { it.value == value }
        }
    }

}
