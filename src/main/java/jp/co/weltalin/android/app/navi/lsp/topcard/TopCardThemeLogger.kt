/*
 * Reports theme-list impressions and clicks to the injected CustomLoggerManager under the theme
 * and item link names, using 1-based positions and each item's id as the type value.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import jp.co.weltalin.android.app.navi.lsp.models.entities.TopCardThemeMapListEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData.PosData

class TopCardThemeLogger(private val customLoggerManager: CustomLoggerManager){
    fun logThemeItems(list: List<TopCardThemeMapListEntity>) {
        // Positions start at 1, so the first entity is logged at position 1, not 0.
        val posData = list.mapIndexed { index, item ->
            PosData(
                index + 1,
                mapOf("type" to item.id.toString())
            )
        }

        val optionLinkDataList = listOf(
            OptionLinkData("theme", "item", posData)
        )

        customLoggerManager.logViewWithLinkData(optionLinkDataList)
    }

    fun logThemeClick(pos: Int, id: String){
        // pos arrives 0-based and is shifted by one so clicks share the numbering used by
        // logThemeItems.
        customLoggerManager.logClick("theme", "item", pos + 1, hashMapOf("type" to id))
    }
}
