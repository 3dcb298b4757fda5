/*
 * Runs start-up work again after the app's own package is replaced: it opens crime mode, cancels
 * the quick-tool foreground notification, and reschedules the current-area and crime workers. Null
 * arguments and every other action do nothing.
 */
package jp.co.weltalin.android.app.navi.lsp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.crime.CrimeWorker
import jp.co.weltalin.android.app.navi.lsp.currentarea.CurrentAreaWorker
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolRunner
import app.crime.CrimeModeOpener

class UpdateBroadcastReceiver : BroadcastReceiver(){

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }

        // アプリアップデート処理。
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            CrimeModeOpener(context).openCrimeMode()
            QuickToolRunner.cancelForegroundNotification(context)
            CurrentAreaWorker.scheduleWork()
            CrimeWorker.scheduleNextRun()
            return
        }
    }
}
