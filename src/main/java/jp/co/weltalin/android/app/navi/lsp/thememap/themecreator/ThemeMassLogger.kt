/*
 * Records click and view events for the theme mass list and menu through the fragment's custom
 * logger manager. Each click method sends a fixed section and link pair with a position, and menu
 * clicks always send position 0. logViewList builds a card link and a map link for each position
 * number and sends them all in one view log call.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

class ThemeMassLogger(private val fragment: BaseFragment) {
    /**
     * Read once when the logger is built, so every later call goes to this same manager instance.
     */
    private val loggerManager = fragment.customLoggerManager

    private fun logClick(sec: String, slk: String, position: Int) {
        loggerManager.logClick(sec, slk, position)
    }

    fun logFilterClick() {
        logClick("menu","filter",0)
    }

    fun logListMapClick(position: Int) {
        logClick("list","map", position)
    }

    fun logListCardClick(position: Int) {
        logClick("list","card", position)
    }

    fun logMenuMapClick() {
        logClick("menu","map", 0)
    }

    fun logViewList(list: List<ThemeMassPoiFeature>) {
        val optionLinkList = ArrayList<OptionLinkData>()
        // Only the size of the list is used, not its features. Each number returned for 1 and the
        // size gives two entries, card first and then map, so 3 returned numbers give 6 entries.
        for (number in CustomLoggerManager.createPosList(1, list.size)
) {
            val i = number.toInt()
            optionLinkList.add(OptionLinkData(
                    "list",
                    "card",
                    mutableListOf(OptionLinkData.PosData(i, hashMapOf()))))
            optionLinkList.add(OptionLinkData(
                    "list",
                    "map",
                    mutableListOf(OptionLinkData.PosData(i, hashMapOf()))))
        }
        // All links are sent in a single call after the loop, not one call per card.
        loggerManager.logViewWithLinkData(optionLinkList)
    }
}
