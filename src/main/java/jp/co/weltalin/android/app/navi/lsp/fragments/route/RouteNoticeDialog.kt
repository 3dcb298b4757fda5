/*
 * Shows a route notice dialog with a close button and logs an event recording the two ids it was
 * shown for.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R

class RouteNoticeDialog {
    companion object {
        @JvmStatic
        fun show(activity: Activity, gid: String?, viaGid: String?) {
            // No parent is passed to inflate, so the view is attached only through setView.
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_route_notice, null, false)
            val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(view).create()

            view.findViewById<Button>(ViewIds.close_button).setOnClickListener { v ->
                dismiss(dialog, v)
            }

            dialog.show()

            // The event is logged after the dialog is shown, and null ids are sent as empty
            // strings so the map holds no null values.
            val safeGid = gid ?: ""
            val safeViaGid = viaGid ?: ""
            CustomLoggerManager.getMapTopCustomLogger().logEvent(
                "routealert",
                hashMapOf("fromgid" to safeGid, "togid" to safeViaGid)
            )
        }

        /**
         * The clicked view is not used.
         */
        private fun dismiss(dialog: AlertDialog, v: View) {
            dialog.dismiss()
        }
    }
}
