/*
 * Shows the FIDO promotion screen and reports tracking for it. Once the view exists, it sends a
 * promotion action through the login manager's notification. It then wires up the button. A tap
 * disables the button for a second, tracks a click from LINK_DATA's first slk and pos, and
 * finishes the host activity with RESULT_OK. The result carries the service URL that was passed to
 * newInstance. Both tracking paths do nothing when the notification is null.
 */
package app.fido

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.ult.YConnectUlt
import jp.co.weltalin.yconnect.sdk.R
import ult.LinkData

/**
 * FIDO 施策フラグメント
 */
class FidoPromoFragment : Fragment() {

    companion object {
        /**
         * One shared tracking entry, section "contents" with a single slk/pos pair. It is used for
         * both the link list in sendPromotionUlt and the click.
         */
        private val LINK_DATA = LinkData("contents").apply {
            addSlkPos("close", "0")
        }

        fun newInstance(
            serviceUrl: String?,
        ): FidoPromoFragment {
            val bundle = Bundle().apply {
                // serviceUrl may be null. It is stored under "service_url" and handed back in the
                // result intent under the same key.
                putString("service_url", serviceUrl)
            }
            val fragment = FidoPromoFragment().apply {
                arguments = bundle
            }

            return fragment
        }
    }

    private fun sendNotificationLink(linkData: LinkData) {
        val notification = YJLoginManager.getInstance().notification
        // Nothing is tracked without a notification; first() needs LINK_DATA to hold at least one
        // entry.
        if (notification != null) {
            notification.trackClick(
                linkData.sec,
                linkData.slkPosList.first().slk,
                linkData.slkPosList.first().pos
            )
        }
    }

    fun disableViewTemporarily(view: View) {
        view.isEnabled = false
        // Handler() binds to the calling thread's looper, so the view is re-enabled on that thread
        // about 1000 ms later. Until then, a disabled view ignores further taps, so the activity
        // cannot be finished twice.
        Handler().postDelayed(EnableViewRunnable(view), 1000)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_emg3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sendPromotionUlt()

        // requireView() throws if the view does not exist, so this lookup relies on running after
        // onCreateView has inflated the layout.
        val buttonPromo = requireView().findViewById<Button>(R.id.g)
        buttonPromo.setOnClickListener {
            disableViewTemporarily(it)
            sendNotificationLink(LINK_DATA)

            val resultIntent = Intent().apply {
                // If the fragment was not built through newInstance, arguments is null and the
                // extra is put as null.
                putExtra("service_url", arguments?.getString("service_url"))
            }
            with(requireActivity()) {
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    /**
     * ULT送信処理
     */
    fun sendPromotionUlt() {
        val notification = YJLoginManager.getInstance().notification
        if (notification != null) {
            // ULTパラメーター生成
            val ultParameter = YConnectUlt.buildActionParams(
                "promotion",
                YJLoginManager.hasValidSession(requireContext()),
                "fido_promo_registered",
                "success"
            )
            notification.trackLinks(ultParameter, listOf(LINK_DATA))
        }
    }
}
