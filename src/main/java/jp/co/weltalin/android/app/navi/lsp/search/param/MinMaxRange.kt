/*
 * Holds optional integer lower and upper bounds, parsed from and printed as a comma-separated
 * pair.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

class MinMaxRange(val min: Int?, val max: Int?) {
    companion object {
        fun parse(value: String?): MinMaxRange {
            if (value.isNullOrEmpty()) return MinMaxRange(null, null)

            // Only the first two comma parts are read and any non-integer part becomes null:
            // "10,20" gives 10 and 20, ",5" gives null and 5, "7" gives 7 and null.
            return value.split(",").let {
                MinMaxRange(it.first().toIntOrNull(), if (it.size > 1) it[1].toIntOrNull() else null)
            }
        }
    }

    val isBounded = min != null || max != null

    override fun toString() = "${min ?: "none"},${max ?: "none"}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MinMaxRange) return false
        if (min != other.min) return false
        if (max != other.max) return false
        return true
    }

    override fun hashCode(): Int {
        var result = min?.hashCode() ?: 0
        result = 31 * result + (max?.hashCode() ?: 0)
        return result
    }
}
