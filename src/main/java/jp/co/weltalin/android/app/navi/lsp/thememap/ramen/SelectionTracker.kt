/*
 * Records the checked state for each id and reports checked ids as sorted 1-based positions in
 * listIds.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.ramen

class SelectionTracker(val listIds: List<String>) {
    private val selected = HashMap<String, Boolean>()

    /**
     * With listIds [a, b, c] and c and a checked, the result is [1, 3]. A checked id missing from
     * listIds yields 0.
     */
    val selectedIndices: List<Int>
        get() = ArrayList(selected.filterValues { it }.keys)
            .map { listIds.indexOf(it) + 1 }
            .sorted()

    fun setSelected(id: String, isChecked: Boolean) {
        selected[id] = isChecked
    }

    fun clear() {
        selected.clear()
    }
}
