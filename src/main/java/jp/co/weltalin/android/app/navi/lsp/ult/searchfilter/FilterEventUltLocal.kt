/*
 * Adapts a SearchResultTracker to SearchFilterEventUlt. It reads the logger, request ID, space ID
 * and vtest ID from the tracker on every access. Each action logs a click at position 0 on one of
 * the tracker's header, search bar or tab events.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.searchfilter

import jp.co.weltalin.android.app.navi.lsp.search.SearchResultTracker
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId

internal class FilterEventUltLocal(private val ult: SearchResultTracker) : SearchFilterEventUlt() {
    override val logger: CustomLoggerManager get() = ult.loggerManager

    override val screenName: String get() = ult.reqId

    override val spaceId: SpaceId get() = ult.spaceId

    /**
     * The keyword is held here rather than on the tracker, so searchWord stays null until
     * setKeyword is first called.
     */
    private var keyword: String? = null
    override val searchWord: String? get() = keyword

    override val ssJoinId: String get() = ult.vtestId

    override fun logPrimaryAction() = ult.logClick(SearchResultTracker.ClickEvent.headerBackButton, 0)

    override fun logSecondaryAction() =
        ult.logClick(SearchResultTracker.ClickEvent.headerCancelButton, 0)

    override fun logTertiaryAction() =
        ult.logClick(SearchResultTracker.ClickEvent.searchBar, 0)

    override fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun logOptionOne() {
        ult.logClick(SearchResultTracker.ClickEvent.photoTab, 0)
    }

    fun logOptionTwo() {
        ult.logClick(SearchResultTracker.ClickEvent.listTab, 0)
    }

    fun logOptionThree() {
        ult.logClick(SearchResultTracker.ClickEvent.mapTab, 0)
    }
}
