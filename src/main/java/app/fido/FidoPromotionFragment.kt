/*
 * Shows a FIDO registration promotion screen and reports what the user does with it. newInstance
 * stores the service URL in the arguments. onViewCreated reports both links as shown, then wires
 * one control to start FidoRegisterActivity with that URL when the device is online, and another
 * to finish the host activity. Every click is tracked through the same shared LinkData objects
 * that were given to trackLinks.
 */
package app.fido

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import ult.LinkData
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.ult.YConnectUlt
import jp.co.weltalin.yconnect.sdk.R
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils

class FidoPromotionFragment : Fragment() {
    companion object {
        private val TAG: String = FidoPromotionFragment::class.java.simpleName

        /**
         * Kept in the companion, so every instance shares it. It holds exactly one slk/pos entry,
         * which notifyUltEvent relies on when it calls first().
         */
        private val registerUltData =
            LinkData("contents").apply {
                addSlkPos("reg", "0")
            }

        private val closeUltData =
            LinkData("contents").apply {
                addSlkPos("close", "0")
            }

        fun newInstance(serviceUrl: String?): FidoPromotionFragment {
            // A null serviceUrl is stored as is and is later passed on as null to
            // FidoRegisterActivity.createIntent.
            val args = Bundle().apply { putString("service_url", serviceUrl) }
            return FidoPromotionFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.f, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        reportPromotionShown()

        view.findViewById<Button>(R.id.h).setOnClickListener { button ->
            disableViewTemporarily(button)
            // The click is tracked before the network check, so a tap while offline is still
            // reported.
            notifyUltEvent(registerUltData)

            val context = requireContext()
            if (!NetworkUtils.isConnected(context)) {
                // The dialog goes to the activity's fragment manager, and the click handler
                // returns here without starting registration.
                ErrorDialogs.showNetworkError(requireActivity().supportFragmentManager, TAG, 200)
                return@setOnClickListener
            }

            // Launch FIDO registration.
            val intent = FidoRegisterActivity.createIntent(
                requireContext(),
                arguments?.getString("service_url"),
                true
            )

            // This is started from the activity rather than the fragment, so the result for
            // request code 100 arrives in the host activity's onActivityResult.
            requireActivity().startActivityForResult(intent, 100)
        }

        view.findViewById<TextView>(R.id.f).setOnClickListener { button ->
            disableViewTemporarily(button)
            notifyUltEvent(closeUltData)

            // Closing the promotion ends the whole host activity, not just this fragment.
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Blocks repeated taps: the view stays disabled for 1000 ms, after which a Handler bound to
     * the calling thread's looper re-enables it.
     */
    fun disableViewTemporarily(view: View) {
        view.isEnabled = false
        Handler().postDelayed({
            view.isEnabled = true
        }, 1000)
    }

    /**
     * Runs on each view creation and reports both link definitions together with whether a valid
     * session exists. If notification is null, nothing is sent.
     */
    fun reportPromotionShown() {
        // UlTメディアを用意して、UlTを送信する.
        YJLoginManager.getInstance().notification?.trackLinks(
            YConnectUlt.buildActionParams(
                "promotion",
                YJLoginManager.hasValidSession(requireContext()),
                "fido_promo", "new"
            ), listOf(registerUltData, closeUltData)
        )
    }

    /**
     * Reports the first entry's slk and position; first() throws on an empty list.
     */
    private fun notifyUltEvent(linkData: LinkData) {
        YJLoginManager.getInstance().notification?.trackClick(
            linkData.sec,
            linkData.slkPosList.first().slk,
            linkData.slkPosList.first().pos
        )
    }
}
