package jp.co.weltalin.yconnect.sso

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A modal progress dialog with the message given in the "Message" argument; it can't be
 * cancelled by the user.
 */
class ProgressDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        @Suppress("DEPRECATION")
        return ProgressDialog(requireContext()).apply {
            setMessage(arguments?.getString("Message"))
            isIndeterminate = true
        }
    }

    companion object {
        fun newInstance(): ProgressDialogFragment = ProgressDialogFragment()
    }
}
