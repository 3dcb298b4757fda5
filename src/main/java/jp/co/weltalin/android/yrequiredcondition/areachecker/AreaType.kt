/*
 * Maps integer area codes to AVAILABLE, GDPR or UNKNOWN; an unmatched code such as 5 yields
 * UNKNOWN.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker

enum class AreaType(val value: Int) {
    AVAILABLE(0),
    GDPR(1),
    UNKNOWN(-1);

    companion object {
        fun fromValue(type: Int) = values().find { it.value == type } ?: UNKNOWN
    }
}
