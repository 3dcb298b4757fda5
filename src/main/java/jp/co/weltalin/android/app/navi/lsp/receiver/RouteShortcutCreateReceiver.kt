/*
 * Stores a positive shortcut number received by broadcast under the route-shortcut storage key.
 * Missing extras, an absent key and values of zero or below are ignored.
 */
package jp.co.weltalin.android.app.navi.lsp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteShortcutIncremental
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class RouteShortcutCreateReceiver : BroadcastReceiver() {

    companion object {
        const val KEY_SHORTCUT_NUMBER: String = "key_shortcut_number"
    }

    override fun onReceive(context: Context, intent: Intent) {
       val extras = intent.extras
        if (extras != null) {
            // The -1 default makes an absent extra fail the positive check below, so nothing is
            // written; an explicit 0 is skipped the same way.
            val keyNumber = extras.getLong(KEY_SHORTCUT_NUMBER, -1)
            if (keyNumber > 0) {
                StorageManager.write(RouteShortcutIncremental.KEY, keyNumber)
            }
        }
    }
}
