/*
 * Turns review-history screen actions into analytics calls on the owning fragment's
 * customLoggerManager. Clicks are sent as a section/link pair from ClickEvent plus an index, and
 * menu and alert choices are sent as named events with one key/value pair. Visible list rows are
 * reported once through logCommentViews, using the same one-based positions that logReviewItem
 * receives.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

class ReviewCommentHistoryUlt(private val fragment: BaseFragment) {
    companion object {
        private val hedBak = ClickEvent("hed", "bak")
        private val reviewListReview = ClickEvent("revlst", "review")
        private val reviewListImage = ClickEvent("revlst", "image")
        private val reviewListMenu = ClickEvent("revlst", "menu")
        private val uploadStop = ClickEvent("upload", "stop")
        private val stopDlogYes = ClickEvent("stpdlog", "yes")
        private val stopDlogNo = ClickEvent("stpdlog", "no")
        private val loginEvent = ClickEvent("login", "login")
        private val reloadEvent = ClickEvent("reload", "reload")
        private val menuAction = EventParameter("menu", "action")
        private val alertAction = EventParameter("alert", "action")
    }

    /**
     * A null params map is replaced by an empty one, so the logger always gets a map.
     */
    private fun logClick(event: ClickEvent, index: Int, params: HashMap<String, String>?) {
        fragment.customLoggerManager.logClick(event.sec, event.slk, index, params ?: hashMapOf())
    }

    /**
     * Each comment becomes a one-based position, so two comments give positions 1 and 2. The same
     * position list is attached to both the review and the image link.
     */
    fun logCommentViews(comments: List<CommentEntity>?) {
        val linkDataList = mutableListOf<OptionLinkData>()
        val positions = mutableListOf<OptionLinkData.PosData>()
        comments?.forEachIndexed { index, _ ->
            positions.add(OptionLinkData.PosData(index + 1, mapOf()))
        }
        // With a null list no link data is added, but an empty list is still sent to the logger.
        comments?.let {
            listOf(reviewListReview, reviewListImage).forEach {
                linkDataList.add(OptionLinkData(it.sec, it.slk, positions))
            }
        }
        fragment.customLoggerManager.logViewWithLinkData(linkDataList)
    }

    fun logAlertCancel() {
        // The alert event is keyed by alertAction.key, with a literal "cancel" or "ok" as its
        // value.
        fragment.customLoggerManager.logEvent(alertAction.name, hashMapOf(alertAction.key to "cancel"))
    }

    fun logAlertOk() {
        fragment.customLoggerManager.logEvent(alertAction.name, hashMapOf(alertAction.key to "ok"))
    }

    fun logHeaderBack() {
        // Clicks outside the list carry index 0.
        logClick(hedBak, 0, null)
    }

    fun logReviewItem(index: Int) {
        logClick(reviewListReview, index, null)
    }

    fun logLogin() {
        logClick(loginEvent, 0, null)
    }

    fun logReviewMenu() {
        logClick(reviewListMenu, 0, null)
    }

    fun logEditAction() {
        fragment.customLoggerManager.logEvent(menuAction.name, hashMapOf(menuAction.key to "edit"))
    }

    fun logRemoveAction() {
        fragment.customLoggerManager.logEvent(menuAction.name, hashMapOf(menuAction.key to "remove"))
    }

    data class ClickEvent(val sec: String, val slk: String)
    data class EventParameter(val name: String, val key: String)

    enum class AlertAction(val value: String) {
        OK("ok"),
        CANCEL("cancel")
    }
}
