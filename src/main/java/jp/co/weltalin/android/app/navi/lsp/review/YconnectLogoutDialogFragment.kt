/*
 * An account dialog with four options. Id change launches the YConnect login, name change opens
 * the display-name edit page in BrowserFragment, logout launches the SSO login, and cancel only
 * closes the dialog. show() creates the fragment, stores the logger in a field and shows it.
 * onCreateView inflates the layout and wires each option's TextView to its handler, which acts
 * through mainActivity from BaseDialogFragment before logging and closing.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R

/**
 * Each option logs event "modal" with its own "account" value, then cancels the dialog. The logger
 * is set by show(); a dialog that the fragment manager recreates (rotation, process restore) logs nothing.
 */
class YconnectLogoutDialogFragment : BaseDialogFragment() {

    /**
     * This field is kept only in memory, not in arguments, so a null value here makes each handler
     * skip logging.
     */
    private var customLoggerManager: CustomLoggerManager? = null

    companion object {
        fun show(
                customLoggerManager: CustomLoggerManager,
                fragmentManager: FragmentManager
        ) {
            YconnectLogoutDialogFragment().apply {
                arguments = Bundle()
                this.customLoggerManager = customLoggerManager

                // The tag is the class's simple name, so findFragmentByTag with that name finds
                // the dialog; this method does not check whether one is already showing.
                show(fragmentManager, YconnectLogoutDialogFragment::class.java.simpleName)
            }
        }
    }

    /**
     * This is set in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogView: View

    private fun onIdChangeClicked(view: View) {
        // The login is launched before the event is logged and the dialog is closed, so this step
        // runs even when the logger is null.
        YConnectModel.getInstance().launchLogin(mainActivity)

        val evaluations = hashMapOf("account" to "idchange")
        customLoggerManager?.logEvent(
                "modal",
                evaluations
        )
        // Dialog.cancel runs the cancel listener, which is the fragment's onCancel, and then
        // dismisses; the safe call does nothing when no dialog exists.
        dialog?.cancel()
    }

    private fun onNameChangeClicked(view: View) {
        BrowserFragment.open(
                mainActivity,
                "https://account.edit.example/display_name?.src=maps-android",
                true
        )

        val evaluations = hashMapOf("account" to "name")
        customLoggerManager?.logEvent("modal", evaluations)
        dialog?.cancel()
    }

    private fun onLogoutClicked(view: View) {
        YConnectModel.getInstance().launchSsoLogin(mainActivity)

        val evaluations = hashMapOf("account" to "logout")
        customLoggerManager?.logEvent("modal", evaluations)
        dialog?.cancel()
    }

    private fun onCancelClicked(view: View) {
        val evaluations = hashMapOf("account" to "cancel")
        customLoggerManager?.logEvent("modal", evaluations)
        dialog?.cancel()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // With a non-null root, inflate attaches the layout to it and returns the root, not the
        // layout; a DialogFragment shown as a dialog gets a null container here, so the inflated
        // view is returned.
        dialogView = inflater.inflate(R.layout.dialog_yaccount_logout,
                container)
        // The ids come from the lsp module's R, while the layout comes from the map R; if the
        // layout lacks an id, findViewById returns null and this call throws a
        // NullPointerException.
        dialogView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.account_change).setOnClickListener { onIdChangeClicked(it) }
        dialogView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.account_name).setOnClickListener { onNameChangeClicked(it) }
        dialogView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.account_logout).setOnClickListener { onLogoutClicked(it) }
        dialogView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.account_cancel).setOnClickListener { onCancelClicked(it) }

        return dialogView
    }

    /**
     * Only the base class runs here, so dialogView keeps pointing at the old view until the next
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
