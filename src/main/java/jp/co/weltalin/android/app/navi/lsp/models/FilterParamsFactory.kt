package jp.co.weltalin.android.app.navi.lsp.models

import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode

/**
 * クエリパラメーター構築のファクトリーメソッド群
 */
object FilterParamsFactory {
    @JvmStatic
    fun buildDefaultFilters(ac: String?, az: String?): Map<String, String> {
        // Each call starts from a new LinkedHashMap, so no state is shared between the maps
        // returned.
        return Filters(LinkedHashMap()).apply {
            this.ac = ac
            this.az = az
            mode = SearchMode.DEFAULT
        }.toStringQueryMap()
    }

    @JvmStatic
    fun buildUidFilters(uid: String?): Map<String, String> {
        // Unlike the default and keyword filters, the uid and gid filters leave mode unset.
        return Filters(LinkedHashMap()).apply {
            this.uid = uid
        }.toStringQueryMap()
    }

    @JvmStatic
    fun buildKeywordFilters(keyword: String?): Map<String, String> {
        return Filters(LinkedHashMap()).apply {
            // Keyword search uses PICKUP_QUERY, not DEFAULT.
            query = keyword
            mode = SearchMode.PICKUP_QUERY
        }.toStringQueryMap()
    }

    @JvmStatic
    fun buildGidFilters(gid: String?): Map<String, String> {
        return Filters(LinkedHashMap()).apply {
            this.gid = gid
        }.toStringQueryMap()
    }

    /**
     * The factories' maps never hold null values (putParam removes a key set to null), so the
     * entries carry over as they are.
     */
    private fun Filters.toStringQueryMap(): Map<String, String> =
        toQueryMap().entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
