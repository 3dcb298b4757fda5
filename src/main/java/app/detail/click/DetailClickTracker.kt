/*
 * Sends click events from a detail screen to CustomLoggerManager.logClick. Each click kind maps to
 * a fixed sec/slk pair, and each event carries a position and a parameter map. Subclasses may
 * override prepare to set up the manager.
 */
package app.detail.click

import java.util.HashMap
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager

abstract class DetailClickTracker(private val bundle: DetailCommonBundle) {

    open fun prepare(customLoggerManager: CustomLoggerManager) {}

    /**
     * sec and slk are passed to logClick as its first two arguments.
     */
    data class ClickEvent(val sec: String, val slk: String)

    companion object {
        private val HEADER_BACK_BUTTON = ClickEvent("hed", "bckbtn")
        private val MAP = ClickEvent("map", "map")
        private val COPYRIGHT_LIST = ClickEvent("crlist", "cpyright")
        private val INFO_WEB_BUTTON = ClickEvent("infmod", "webbtn")
        private val POST_PLACE = ClickEvent("yplace", "post")
        private val SELF_REVIEW_THUMBNAIL = ClickEvent("slfrvw", "thmnail")
        /**
         * Public, unlike the other events, so code outside the class can use it.
         */
        val otherReviewFull = ClickEvent("otherrvw", "full")
        private val OTHER_REVIEW_THUMBNAIL = ClickEvent("otherrvw", "thmnail")
    }

    /**
     * Does nothing when manager is null. A null ult is sent as an empty map.
     */
    private fun sendClick(
        event: ClickEvent,
        pos: Int,
        ult: HashMap<String, String>? = null,
        manager: CustomLoggerManager? = null,
    ) {
        manager?.logClick(event.sec, event.slk, pos, ult ?: HashMap<String, String>())
    }

    fun sendSelfReviewThumbClick(pos: Int, manager: CustomLoggerManager?) {
        sendClick(SELF_REVIEW_THUMBNAIL, pos, manager = manager)
    }

    fun sendOtherReviewThumbClick(pos: Int?, manager: CustomLoggerManager?) {
        // A null position is logged as 0.
        sendClick(OTHER_REVIEW_THUMBNAIL, pos ?: 0, manager = manager)
    }
}
