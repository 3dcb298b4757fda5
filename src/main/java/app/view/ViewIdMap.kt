package app.view

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

/**
 * Caches views under their ids, looked up beneath root; ids that are not found store null.
 */
class ViewIdMap(val root: ViewGroup) : SparseArray<View>() {
    fun addViewsById(ids: List<Int>) {
        ids.forEach {
            put(it, root.findViewById(it))
        }
    }
}
