package jp.co.weltalin.android.app.navi.lsp.utils

import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel

/**
 * The server's clock, as app.info last reported it (config.currentTime, in seconds) moved on by
 * the time that has passed since app.info arrived.
 */
object ServerTimeUtils {

    /**
     * Epoch milliseconds on the server, or null while no app.info with a server time has arrived.
     */
    @JvmStatic
    fun getCurrentServerTime(): Long? {
        val liveData = AppInfoModel.getAppInfoData()
        val serverSeconds = liveData.getValue()?.configEntity?.currentTime ?: return null
        val elapsed = System.currentTimeMillis() - liveData.lastUpdated
        return serverSeconds * 1000L + elapsed
    }
}
