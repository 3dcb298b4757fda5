/*
 * Adapts a PoiCardLogger to the SearchFilterEventUlt contract. Each property reads through to the
 * logger on every access, so the keyword and request ID stay current. Every action logs a click at
 * position 0 with one of the logger's button events.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.searchfilter

import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId

internal class FilterEventUltAdapter(private val ult: PoiCardLogger) : SearchFilterEventUlt() {
    override val logger: CustomLoggerManager get() = ult.getLoggerManager()

    /**
     * The POI card logger's request ID serves as the screen name.
     */
    override val screenName: String get() = ult.getRequestId()

    override val spaceId: SpaceId get() = ult.getSpaceId()

    override val searchWord: String? get() = ult.getKeyword()

    override val ssJoinId: String get() = ult.getVtestId()

    override fun logPrimaryAction() = ult.logClick(PoiCardLogger.ClickEvent.backButton, 0)

    override fun logSecondaryAction() =
        ult.logClick(PoiCardLogger.ClickEvent.cancelButton, 0)

    override fun logTertiaryAction() =
        ult.logClick(PoiCardLogger.ClickEvent.searchBarButton, 0)

    override fun setKeyword(keyword: String) {
        ult.setKeyword(keyword)
    }

    fun logOptionOne() {
        ult.logClick(PoiCardLogger.ClickEvent.photoButton, 0)
    }

    fun logOptionTwo() {
        ult.logClick(PoiCardLogger.ClickEvent.listButton, 0)
    }

    fun logOptionThree() {
        ult.logClick(PoiCardLogger.ClickEvent.mapButton, 0)
    }

}
