/*
 * Describes each row of the search result list as a layout resource id, a payload typed by the row
 * kind, and a flag for whether the row handles taps. The companion factory fixes the layout and
 * flag for each of the four row kinds, so callers only supply the payload.
 */
package jp.co.weltalin.android.app.map.search.list

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.apps.map.R

data class ResultListItem<T> constructor(
    val layout: Int,
    val data: T,
    val handleOnclick: Boolean = false,
) {

    companion object Factory {
        fun ofRelatedThemeMap(data: List<MassThemeMapEntity>): ResultListItem<List<MassThemeMapEntity>> {
            return ResultListItem(
                R.layout.search_result_related_theme_map,
                data,
                false,
            )
        }

        /**
         * The header text comes from the "description" extra via toString; it is an empty string
         * when extras is null or the key is absent.
         */
        fun ofHeader(entity: FunctionEntity): ResultListItem<String> {
            val description = entity.extras?.get("description")?.toString() ?: ""
            return ResultListItem<String>(
                R.layout.header_item_poi_search_result,
                description,
                false,
            )
        }

        fun ofPoiResult(data: PoiResultEntity): ResultListItem<PoiResultEntity> {
            return ResultListItem<PoiResultEntity>(
                R.layout.item_search_result_list,
                data,
                true,
            )
        }

        /**
         * This row carries no payload, so its data is always null, and it is still marked to
         * handle taps.
         */
        fun ofRamenButton(): ResultListItem<Nothing?> {
            return ResultListItem(
                R.layout.ramen_button_layout,
                null,
                true,
            )
        }
    }
}
