/*
 * Sets up the shared UserActionLogger for the map service on smartphones with the application
 * context, then sends screen views and search keywords to it. The other two methods only call
 * UserActionLogger, which initLogger configures.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.yas.useractionlogger.UserActionLogger

object SpaceLogger {
    @JvmStatic
    fun initLogger() {
        UserActionLogger.init(MainApplication.getInstance().applicationContext, "YOUR_APP_ID", null)
        UserActionLogger.setService("map")
        UserActionLogger.setOptType("smartphone")
    }

    @JvmStatic
    fun logScreenEvent(spaceId: SpaceId) {
        // Both the screen name and the space ID must be non-empty, otherwise the screen view is
        // dropped without any sign.
        if (spaceId.screenName.isNotEmpty() && spaceId.spaceId.isNotEmpty()) {
            UserActionLogger.logScreen(mapOf("screen_name" to spaceId.screenName), spaceId.spaceId)
        }
    }

    @JvmStatic
    fun logSearchKeyword(keyword: String, aSid: String) {
        // The one keyword fills both result_query and origin_query, and current_page is always 0.
        UserActionLogger.logSearch(
            mapOf(
                "result_query" to keyword,
                "origin_query" to keyword,
                "ss_join_id" to aSid,
                "current_page" to 0
            )
        )
    }
}
