/*
 * Sends near-me analytics to the map-top custom logger: clicks on the home slot, the all-genres
 * slot and single genre slots, plus one view event that covers all three. Positions match the
 * presenter's child indices, with home and all-genres at 0 and genres from 1. Home and all-genres
 * carry the stored flag as isnew, and genres carry their own link parameters.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData.PosData
import app.nearme.optionLinkParams

class TopNearMeUltSender {
    private val logger: CustomLoggerManager

    init {
        // The logger is fetched once for each sender instance.
        logger = CustomLoggerManager.getMapTopCustomLogger()
    }

    fun logHomeClick(viewed: Boolean) {
        logger.logClick("nearme", ClickEvent.HOME.slk, 0, viewed.optionLinkData())
    }

    fun logAllIconClick(viewed: Boolean) {
        logger.logClick("nearme", ClickEvent.ALL_ICON.slk, 0, viewed.optionLinkData())
    }

    fun logGenreClick(queryItem: QueryItem, position: Int) {
        logger.logClick("nearme", ClickEvent.GENRE_ICON.slk, position, queryItem.optionLinkParams())
    }

    fun logViewItems(list: List<QueryItem>, viewed: Boolean) {
        // One view event lists every slot: home and all-genres at position 0 with the flag, and
        // each genre at i + 1, matching its child index in the presenter.
        logger.logViewWithLinkData(listOf(
                OptionLinkData("nearme", ClickEvent.HOME.slk, listOf(PosData(0, viewed.optionLinkData()))),
                OptionLinkData("nearme", ClickEvent.GENRE_ICON.slk, list.mapIndexed {i, item ->
                    PosData(i + 1, item.optionLinkParams())
                }),
                OptionLinkData("nearme", ClickEvent.ALL_ICON.slk, listOf(PosData(0, viewed.optionLinkData())))
                )
        )
    }

    companion object {
        private enum class ClickEvent(val slk: String) {
            HOME("home"),
            GENRE_ICON("gnricon"),
            ALL_ICON("allicon")
        }

        /**
         * Encodes the flag as isnew set to 1 for true or 0 for false.
         */
        private fun Boolean.optionLinkData(): HashMap<String, String> =
                hashMapOf("isnew" to if (this) "1" else "0")
    }
}
