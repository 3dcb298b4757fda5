/*
 * Asks the user to confirm stopping navigation and runs a caller-supplied listener when the stop
 * button is chosen.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.apps.map.R

class StopNavigationDialogFragment : DialogFragment() {

    /**
     * This is read once in onCreateDialog, so setStopListener must be called before the dialog is
     * created. If it is null, the stop button only dismisses.
     */
    private var stopListener: DialogInterface.OnClickListener? = null

    fun setStopListener(listener: DialogInterface.OnClickListener?) {
        this.stopListener = listener
    }

    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        var dialog: AlertDialog? = null
        activity?.let {
            val builder = AlertDialog.Builder(context).apply {
                // The positive button carries the cancel label and only dismisses; the stop label
                // sits on the negative button.
                setTitle(R.string.stop_navigation_dialog_title).setMessage(R.string.stop_navigation_dialog_message)
                    .setPositiveButton(
                        R.string.stop_navigation_dialog_cancel,
                        null
                    )
                    .setNegativeButton(
                        R.string.stop_navigation_dialog_stop, stopListener
                    )
            }
            dialog = builder.create()
        }
        // Without an attached activity no dialog is built, and creation fails with
        // IllegalStateException.
        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
