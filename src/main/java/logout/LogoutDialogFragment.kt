/*
 * Shows a cancelable logout confirmation dialog and passes the user's choice to a host that
 * implements LogoutListener. onAttach picks up the host and onCreateDialog builds positive,
 * negative and optional neutral buttons that share one click listener. That listener maps each
 * button to its callback and then dismisses. Cancelling reports onDismissed instead, and every
 * callback is skipped while no listener is attached.
 */
package logout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class LogoutDialogFragment : DialogFragment() {
    private var listener: LogoutListener? = null
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created. It is not saved
     * in any Bundle, so a fragment the system recreates falls back to true.
     */
    private var showSwitchAccount = true
    private var builder: AlertDialog.Builder? = null

    fun setShowSwitchAccount(showSwitchAccount: Boolean) {
        this.showSwitchAccount = showSwitchAccount
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that doesn't implement LogoutListener leaves listener null.
        if (context is LogoutListener) {
            listener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Cancelling reports onDismissed rather than onDeclineLogout, so the host can tell backing
        // out apart from pressing the negative button.
        if (listener != null) {
            listener!!.onDismissed()
        }

        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = getActivity()
        builder = AlertDialog.Builder(activity!!).setTitle("ログアウトしますか？").setCancelable(true).setPositiveButton("はい", clickListener).setNegativeButton("いいえ", clickListener)

        if (showSwitchAccount) {
            builder!!.setNeutralButton("別のIDでログイン", clickListener)
        }

        return builder!!.create()
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A property initializer, so it exists before onCreateDialog hands it to the buttons. An
     * unmatched button id only dismisses.
     */
    private val clickListener = DialogInterface.OnClickListener { _, _which ->

        when (_which) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (listener != null) {
                    listener!!.onConfirmLogout()
                }
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                if (listener != null) {
                    listener!!.onOtherIdLogin()
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                if (listener != null) {
                    listener!!.onDeclineLogout()
                }
            }
        }

        dismissAllowingStateLoss()
    }

    companion object {
        fun create(): LogoutDialogFragment {
            return LogoutDialogFragment()
        }
    }

}
