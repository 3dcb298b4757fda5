/*
 * Sends anti-crime push events through the map-top custom logger, all under the event name
 * crmpush. The ctype key tells them apart: post, hide (with hide set to zero or error), retry or
 * delete. Each method builds a fresh string map and logs it at once.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager

/**
 * 防犯地図通知ログ
 */
class CrimeLogger {
    /**
     * 通知送信時に検出したアドコードとエリアのログ
     */
    fun logPost(crimeLocation: CrimeLocation, area: String) {
        val logMap = HashMap<String, String>()
        logMap["ac"] = crimeLocation.allAcList.distinct().joinToString(",")
        // An empty area means nothing was shown, so the event is logged as hidden with zero
        // instead of as a post.
        if (area.isNotEmpty()) {
            logMap["ctype"] = "post"
            logMap["area"] = area
        } else {
            logMap["ctype"] = "hide"
            logMap["hide"] = "zero"
        }
        CustomLoggerManager.getMapTopCustomLogger().logEvent("crmpush", logMap)
    }

    /**
     * エンティティ生成エラー時のログ
     */
    fun logError(reason: String) {
        val logMap = hashMapOf("ctype" to "hide", "hide" to "error", "error" to reason)
        CustomLoggerManager.getMapTopCustomLogger().logEvent("crmpush", logMap)
    }

    /**
     * リトライ発生時のログ
     */
    fun logRetry(reason: String) {
        val logMap = hashMapOf("ctype" to "retry", "error" to reason)
        CustomLoggerManager.getMapTopCustomLogger().logEvent("crmpush", logMap)
    }

    /**
     * 該当するPOIが無かった場合のログ
     */
    fun logHideZero() {
        val logMap = hashMapOf("ctype" to "hide", "hide" to "zero")
        CustomLoggerManager.getMapTopCustomLogger().logEvent("crmpush", logMap)
    }

    /**
     * 通知の削除を検出した場合のログ
     */
    fun logDeleted(acList: List<String>, area: String?) {
        // A null area is sent as an empty string, so the area key is always present in delete
        // events.
        val logMap = hashMapOf("ctype" to "delete", "area" to (area ?: ""), "ac" to acList.asSequence().distinct().joinToString(","))
        CustomLoggerManager.getMapTopCustomLogger().logEvent("crmpush", logMap)
    }

    companion object
}
