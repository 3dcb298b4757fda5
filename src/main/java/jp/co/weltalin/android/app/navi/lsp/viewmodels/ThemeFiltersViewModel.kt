/*
 * Builds the filter map for a theme map and publishes it through filters, while filteredData
 * carries feature lists for observers. The String overload splits comma-separated status text and
 * delegates to the List overload. That overload checks each status against the entity, then merges
 * into or replaces the previous map.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Feature
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity

open class ThemeFiltersViewModel : ViewModel(), Serializable {

    open val filters = MutableLiveData<HashMap<String, Any>>()
    open val filteredData = MutableLiveData<List<Feature>>()

    val themeId: String?
        get() {
            // Only a String stored under themeMapId counts; any other type gives null.
            val v = filters.value?.get("themeMapId")
            return if (v is String) v else null
        }

    fun setFilters(massThemeMapEntity: MassThemeMapEntity, statusInfo: String?, clear: Boolean) {
        setFilters(massThemeMapEntity, statusInfo?.split(","), clear)
    }

    fun setFilters(massThemeMapEntity: MassThemeMapEntity, statusInfo: List<String>?, clear: Boolean) {
        // When clear is false, the current map is changed in place and assigned back, so observers
        // receive the same instance.
        val map = if (clear) HashMap<String, Any>() else (filters.value ?: HashMap())
        val correctInfo = statusInfo?.let { src ->
            val filLst = mutableListOf<String>()
            for (s in src) {
                val isCorrect = massThemeMapEntity.filterItem?.contains(s) ?: false
                if (isCorrect) filLst.add(s)
            }
            // For example, input [a, x, b] with filterItem {a, b} keeps [a, b] when multi-select
            // is on, and [a] otherwise.
            if (massThemeMapEntity.filterMultiSelectFlag == true) {
                ArrayList(filLst)
            } else {
                ArrayList(filLst.take(1))
            }
        }
        val filterInfo =
            if (correctInfo?.isNotEmpty() == true) correctInfo else null
        val filtersList: MutableList<Pair<String, Any?>> = mutableListOf(
            "themeMapId" to massThemeMapEntity.themeMapId,
            "statusInfo" to filterInfo
        )
        // gid is written only for a non-empty list; otherwise an earlier gid stays in a merged
        // map.
        massThemeMapEntity.gidList?.let { gids ->
            if (gids.isNotEmpty()) {
                filtersList.add("gid" to gids.joinToString(","))
            }
        }
        for (f in filtersList) {
            val key = f.first
            val value = f.second
            if (value == null) {
                map.remove(key)
            } else {
                map[key] = value
            }
        }
        // Assigning value rather than posting requires the call to run on the main thread.
        filters.value = map
    }
}
