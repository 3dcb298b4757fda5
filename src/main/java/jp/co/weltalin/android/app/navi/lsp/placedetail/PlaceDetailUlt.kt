/*
 * Sends click and event logs for the place detail page through a CustomLoggerManager. The class
 * extends DetailClickTracker with the shared detail bundle, and prepare registers the phone link
 * as a click target. The two log methods build small string maps and send them as named events,
 * and each does nothing when the manager is null. The companion holds fixed pairs of logging
 * codes, one pair for each link.
 */
package jp.co.weltalin.android.app.navi.lsp.placedetail

import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager

class PlaceDetailUlt(
    bundle: DetailCommonBundle,
    private val requestId: String?,
    private val vtestid: String?
) : DetailClickTracker(bundle) {

    /**
     * The manager passes itself in here, and the phone link's two codes are logged with position
     * 0.
     */
    override fun prepare(customLoggerManager: CustomLoggerManager) {
        customLoggerManager.logClick(PHONE_LINK.sec, PHONE_LINK.slk, 0)
    }

    private var lastValue = ""

    /**
     * Logs a "balloon" event with the given action, always tagged with page "poideta". A null
     * manager skips logging, so callers don't have to check for null.
     */
    fun logBalloonAction(value: String, manager: CustomLoggerManager?) {
        manager?.let {
            val params = HashMap<String, String>()
            params.put("action", value)
            params.put("page", "poideta")
            it.logEvent("balloon", params)
        }
    }

    /**
     * Logs the favorite tip impression as a "favtip" event that carries a single fixed parameter.
     * As in logBalloonAction, nothing is sent when the manager is null.
     */
    fun logFavTip(manager: CustomLoggerManager?) {
        manager?.let {
            val params = HashMap<String, String>()
            params.put("imps", "imps")
            it.logEvent("favtip", params)
        }
    }

    /**
     * The values a tap on the sanitation section can report, as lowercase strings.
     */
    enum class SanitationValueTap(val value: String) {
        OPEN("open"), CLOSE("close")
    }

    /**
     * Each constant pairs two logging codes, which prepare reads back through sec and slk.
     */
    companion object {
        private val RESERVE_LINK = ClickEvent("cnt", "rsv")
        private val ORDER_LINK = ClickEvent("cnt", "order")
        private val OFFICIAL_URL_LINK = ClickEvent("inf", "offclurl")
        private val PHONE_LINK = ClickEvent("inf", "cel")
        private val GOTO_BANNER_LINK = ClickEvent("cnt", "gotobnnr")
        private val RAMEN_BANNER_LINK = ClickEvent("themebnr", "ramenbnr")
        private val TICKET_LINK = ClickEvent("cnt", "ticket")
        private val HELP_LINK = ClickEvent("cnt", "help")
        private val TICKET_DETAIL_LINK = ClickEvent("inf", "tcktdtl")
        private val COUPON_LINK = ClickEvent("cpnlst", "cpn")
        private val SANITARY_LINK = ClickEvent("sanitary", "yplace")
        private val RELATED_LINK = ClickEvent("rltlst", "rlt")
        private val ARTICLE_LINK = ClickEvent("tp_atcl", "atct")
        private val PHOTO_OTHER_LINK = ClickEvent("fvpht", "other")
        private val REVIEW_LINK = ClickEvent("fvrev", "review")
        private val REVIEW_POST_LINK = ClickEvent("fvrev", "post")
        private val FAVORITE_LIST_BUTTON_LINK = ClickEvent("favfb", "lstbtn")
        private val FEEDBACK_BUTTON_LINK = ClickEvent("poifbk", "fbkbtn")
        private val PHOTO_LIST_POST_LINK = ClickEvent("phtlst", "postpht")
        private val POST_PHOTO_LINK = ClickEvent("fvpostpt", "postpht")
        private val POST_PHOTO_LABEL_LINK = ClickEvent("fvpostpt", "postphtl")
        private val PHOTO_TAP_LINK = ClickEvent("fvpht", "tap")

    }

}
