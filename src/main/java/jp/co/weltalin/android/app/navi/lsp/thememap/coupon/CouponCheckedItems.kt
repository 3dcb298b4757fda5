/*
 * Records which keys from a fixed item list are checked and turns the checked set into sorted
 * 1-based positions. Keys that are set to false stay in the map but are filtered out.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.coupon

class CouponCheckedItems(val items: List<String>) {

    private val checkedMap = HashMap<String, Boolean>()

    fun clear() {
        checkedMap.clear()
    }

    // 1-based positions in items of the checked keys, in ascending order
    fun getCheckedIndices(): List<Int> {
        // A key that is not found in items maps to position 0, because indexOf returns -1.
        return checkedMap.filter { it.value }.keys.map { items.indexOf(it) + 1 }.toMutableList().apply {
            if (this.size > 1) {
                sortWith(IndexComparator())
            }
        }
    }

    fun setChecked(key: String, checked: Boolean) {
        checkedMap[key] = checked
    }

    class IndexComparator: Comparator<Int> {
        override fun compare(p0: Int?, p1: Int?): Int {
            return p0!!.compareTo(p1!!)
        }
    }
}
