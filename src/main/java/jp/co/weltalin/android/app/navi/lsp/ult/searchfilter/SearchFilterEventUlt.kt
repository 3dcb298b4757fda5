/*
 * Base for search filter loggers, where subclasses supply the logger, the IDs and keyword
 * handling. The FiltersUlt is built lazily because the subclass fields that its logger getter
 * reads are set only after this constructor runs.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.searchfilter

import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId

internal abstract class SearchFilterEventUlt {
    abstract val logger: CustomLoggerManager

    abstract val spaceId: SpaceId
    abstract val screenName: String
    abstract val ssJoinId: String
    abstract val searchWord: String?

    private val ult: FiltersUlt by lazy { FiltersUlt(this.logger) }

    abstract fun logPrimaryAction()
    abstract fun logSecondaryAction()
    abstract fun logTertiaryAction()

    abstract fun setKeyword(keyword: String)

}
