/*
 * Shows the area alert as a dialog fragment under a fixed tag, looking up that tag first so that
 * no second alert stacks on one still visible.
 */
package app.area

import android.app.Dialog
import androidx.fragment.app.FragmentManager
import ag.AreaAlertDialogFragment
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

internal class AreaAlertDialogDisplayer : AreaAlertDisplayer {
    private fun isShowing(dialog: Dialog?): Boolean = dialog?.isShowing ?: false

    override fun show(manager: FragmentManager, config: AvailableAreaCheckConfiguration.AlertConfig) {
        // ダイアログが表示されている場合は何もしない
        val fragment = manager.findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog")
        // A found fragment whose dialog is null or hidden does not block; a new one is shown.
        if (fragment is AreaAlertDialogFragment && isShowing(fragment.dialog)) {
            return
        }
        AreaAlertDialogFragment.newInstance(config).show(manager, "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog")
    }
}
