/*
 * Shows and hides one loading dialog for an activity, under the given fragment tag.
 */
package jp.co.weltalin.yconnect.sso

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * プログレスのダイアログ表示補助
 */
class LoadingDialogHelper(
        private val activity: FragmentActivity,
        private val dialogTag: String
) {
    private var dialog: ProgressDialogFragment? = null

    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
    }

    fun show() {
        // Dismisses any earlier dialog first, so repeated show calls leave only the newest one
        // referenced and on screen.
        dialog?.dismissAllowingStateLoss()
        dialog = ProgressDialogFragment.newInstance()
        dialog!!.arguments = Bundle().apply {
            putString("Message", "読み込み中...")
        }
        activity.supportFragmentManager.beginTransaction().run {
            add(dialog!!, dialogTag)
            commitAllowingStateLoss()
        }
    }
}
