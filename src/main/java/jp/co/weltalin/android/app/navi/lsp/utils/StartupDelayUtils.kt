package jp.co.weltalin.android.app.navi.lsp.utils

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.worker.ConfigWorker

/**
 * Startup work that need not hold up the launch is handed to WorkManager here, so it runs later in
 * the background: the periodic refresh of app info and config (ConfigWorker, every 30 minutes on
 * a connected network).
 */
object StartupDelayUtils {

    @JvmStatic
    fun delayStartup(context: Context) {
        ConfigWorker.scheduleWork()
    }
}
