package jp.co.weltalin.android.app.navi.lsp.ult

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.yas.useractionlogger.b_2

object SpaceLogger {
    @JvmStatic
    fun initLogger() {
        b_2.j(MainApplication.instance.applicationContext, "YOUR_APP_ID", null)
        b_2.i("map")
        b_2.h("smartphone")
    }

    @JvmStatic
    fun logScreenEvent(spaceId: SpaceId) {
        // Logs only when both screen name and space id are non-empty; otherwise the call does
        // nothing.
        if (spaceId.screenName.isNotEmpty() && spaceId.spaceId.isNotEmpty()) {
            b_2.e(mapOf("screen_name" to spaceId.screenName), spaceId.spaceId)
        }
    }

    @JvmStatic
    fun logSearchKeyword(keyword: String, aSid: String) {
        // The same keyword fills both result_query and origin_query, and current_page is always 0.
        b_2.g(
            mapOf(
                "result_query" to keyword,
                "origin_query" to keyword,
                "ss_join_id" to aSid,
                "current_page" to 0
            )
        )
    }
}
