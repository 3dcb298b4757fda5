/*
 * Sends usage logs for the result card's POI action links through one shared logger. That logger
 * is built once with a fixed hierarchy id and no page-view parameter. The methods log clicks on a
 * link, view impressions of all three links, tap events naming the link type, and search events
 * with a result count and geohash. Only the FOOD, CAFE and PARKING actions map to a log entry.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

import jp.co.weltalin.android.app.navi.lsp.search.PoiAction
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

object PoiActionUlt {
    private val spaceId = SpaceId.DisplayResultCard

    private val logger = CustomLoggerManager(object: CustomLoggerParameter {
        override fun getHierarchyId(): SpaceId = spaceId

        override fun getPageViewParam(): PageViewParam? = null
    })

    /**
     * Any other action returns without logging anything. The click is always logged at position 0.
     */
    fun logClickForAction(poiAction: PoiAction) {
        val clickEvent = when (poiAction) {
            PoiAction.FOOD -> ClickEvent.GOURMET
            PoiAction.CAFE -> ClickEvent.cafe
            PoiAction.PARKING -> ClickEvent.parking
            else -> return
        }
        logger.logClick(clickEvent.section, clickEvent.slkKey, 0)
    }

    fun logPoiActionViews() {
        // All three links share this single list, which gives position 0 with no extra parameters.
        val idVariationList: List<OptionLinkData.PosData> =
            listOf(OptionLinkData.PosData(0, mapOf()))
        val optionLinkData = mutableListOf<OptionLinkData>()
        optionLinkData.add(OptionLinkData(ClickEvent.GOURMET.section, ClickEvent.GOURMET.slkKey, idVariationList))
        optionLinkData.add(OptionLinkData(ClickEvent.cafe.section, ClickEvent.cafe.slkKey, idVariationList))
        optionLinkData.add(OptionLinkData(ClickEvent.parking.section, ClickEvent.parking.slkKey, idVariationList))
        logger.logViewWithLinkData(optionLinkData)
    }

    /**
     * Uses the same three actions as logClickForAction and sends the type as a string value of the
     * "arndtap" event.
     */
    fun logEventForAction(poiAction: PoiAction) {
        val slkType = when (poiAction) {
            PoiAction.FOOD -> "gourmet"
            PoiAction.CAFE -> "cafe"
            PoiAction.PARKING -> "parking"
            else -> return
        }
        logger.logEvent("arndtap", hashMapOf("type" to slkType))
    }

    /**
     * The count is converted to a string because the event variables are a map of strings.
     */
    fun logSearchEvent(count: Int, geohash: String) {
        val eventVariable = hashMapOf("count" to count.toString(), "geohash" to geohash)
        logger.logEvent("arndsrch", eventVariable)
    }

    /**
     * Equality and hashing use section and slkKey, so two instances with the same pair compare
     * equal.
     */
    private class ClickEvent(val section: String, val slkKey: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClickEvent) return false

            if (section != other.section) return false
            if (slkKey != other.slkKey) return false

            return true
        }

        override fun hashCode(): Int {
            var result = section.hashCode()
            result = 31 * result + slkKey.hashCode()
            return result
        }

        override fun toString(): String {
            return "ClickEvent(sec=$section, slk=$slkKey)"
        }

        companion object {
            val GOURMET = ClickEvent("around", "gourmet")
            val cafe = ClickEvent("around", "cafe")
            val parking = ClickEvent("around", "parking")
        }
    }
}
