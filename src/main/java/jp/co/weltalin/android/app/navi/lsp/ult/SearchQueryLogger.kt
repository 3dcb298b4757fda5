package jp.co.weltalin.android.app.navi.lsp.ult

/**
 * Logs a query that the user searched with, tied to the page (psid) it was searched from, as an
 * event of the map top's custom logger.
 */
object SearchQueryLogger {

    @JvmStatic
    fun logQuery(query: String, psid: String) {
        CustomLoggerManager.getMapTopCustomLogger().logEvent(
            "query",
            hashMapOf("query" to query, "psid" to psid)
        )
    }
}
