/*
 * Shows a dialog prompting the user to update the app through the store, which cannot be dismissed
 * by back press or outside touch. onCreateDialog strips the title and sets the background, and
 * onCreateView inflates the layout and wires two buttons. Each button cancels the dialog and logs
 * a click under the "alert" section that getPageViewParam declares. A page view is sent every time
 * the view is created.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.apps.map.R

class CampaignVersionUpdateDialogFragment : BaseDialogFragment(), CustomLoggerParameter {

    companion object {

        /**
         * Setting isCancelable to false means only the two buttons wired in onCreateView can close
         * the dialog.
         */
        fun create(): CampaignVersionUpdateDialogFragment {
            return CampaignVersionUpdateDialogFragment().apply { isCancelable = false }
        }
    }

    override fun getHierarchyId(): SpaceId = SpaceId.PostUpdate

    /**
     * The "alert" LinkData with its "close" and "store" links uses the same section and link names
     * that the click handlers pass to logClick.
     */
    override fun getPageViewParam(): PageViewParam? {
            return PageViewParam(
                "キャンペーンのアップデートダイアログ",
                "PostUpdate",
                true,
                mapOf(
                    "pagetype" to PageParam("post", true),
                    "conttype" to PageParam("update", true)
                ),
                listOf(
                    LinkData(
                        "alert", false,
                        listOf(
                            UltLink("close"),
                            UltLink("store")
                        )
                    )
                )
            )
        }

    /**
     * Built with this fragment as its CustomLoggerParameter, and used for both the page view and
     * the click logs.
     */
    private val customLoggerManager = CustomLoggerManager(this)

    private lateinit var dialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // FEATURE_NO_TITLE has to be requested before the window gets content, and in
                // onCreateDialog no content has been set yet.
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.review_post_campaign_dialog_bg))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogView = inflater.inflate(R.layout.dialog_campaign_required_version, container).apply {
            findViewById<TextView>(ViewIds.dialog_campaign_version_update)
                .setOnClickListener {
                    // Opens the store page for this package, then closes the dialog and records
                    // the "store" link click.
                    IntentLauncher(mainActivity).openMarket("jp.co.weltalin.android.apps.map")
                    dialog?.cancel()
                    customLoggerManager.logClick("alert", "store")
                }
            findViewById<TextView>(ViewIds.dialog_campaign_version_cancel)
                .setOnClickListener {
                    dialog?.cancel()
                    customLoggerManager.logClick("alert", "close")
                }
        }
        // Runs on every view creation, so a recreated view sends another page view.
        doViewBeaconWithPvRequest()
        return dialogView
    }

    private fun doViewBeaconWithPvRequest() {
        customLoggerManager.sendPV()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
