/*
 * Turns a search result into the ordered rows of the result list. The rows are an optional
 * config-driven header, then the related theme maps as a single row, then the ofRamenButton row,
 * then one row per POI. The adapter's favorite flag depends on these positions.
 */
package jp.co.weltalin.android.app.map.search.list

import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

class SearchResultItemsProvider {

    companion object {
    }

    /**
     * Computed on first access and then cached for this provider's lifetime, so the availability
     * check against the current date runs only once. It is null when no config has been loaded,
     * the function is not available, or no matching entity is found.
     */
    val headerItem: ResultListItem<String>? by lazy {
        val configEntity = (ConfigModel.getInstance().configObservable.value as ConfigEntity?)
        configEntity?.let {
            val entity: FunctionEntity? = ConfigModel.getInstance().run {
                val type = ConfigJsonType.SEARCH_RESULT_MESSAGE
                if (isAvailable(it, type, Date())) {
                    ConfigModel.findFunctionEntity(it, type)
                } else {
                    null
                }
            }
            entity?.run { ResultListItem.ofHeader(this) }
        }
    }

    fun buildItems(result: SearchResult): List<ResultListItem<*>> {
        val items = arrayListOf<ResultListItem<*>>()

        // Example: with a header, no theme maps and no button, the first POI row lands at index 1.
        headerItem?.let { items.add(it) }

        // バナーや関連テーママップを表示
        if (result.relatedThemeMaps.isNotEmpty()) {
            items.add(ResultListItem.ofRelatedThemeMap(result.relatedThemeMaps))
        }
        if (hasTargetGenre(result)) {
            items.add(ResultListItem.ofRamenButton())
        }

        result.poiResults?.let {
            // mapTo appends each POI row to the same list, after the rows added above.
            it.mapTo(items) { entity -> ResultListItem.ofPoiResult(entity) }
        }
        return items
    }

    /**
     * Only the first POI is checked. The result is true when any of its genre codes starts with
     * "0106", and false for an empty list, a null genre list or null codes.
     */
    fun hasTargetGenre(result: SearchResult): Boolean {
        val place = result.poiResults.firstOrNull() ?: return false
        return place.genre?.any { it.code?.startsWith("0106") == true } ?: false
    }

}
