/*
 * Shows a title-less dialog with two ways to report a place: a closed-place report, which opens a
 * ClosedPlaceReportFragment in the main activity, or another kind of report, which opens the
 * feedback URL. show() puts name, gid and feedbackUrl in the arguments and sets the logger
 * directly on the new instance. onCreateView logs an impression and wires the handlers that read
 * those values. onResume widens the window on each resume.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.R as LspR

/**
 * The values in the arguments are only read later by the click handlers set up in onCreateView.
 * They come back with a dialog that the fragment manager recreates (rotation, process restore);
 * the logger does not, so such a dialog logs nothing.
 */
class ClosedPlaceReportDialogFragment : BaseDialogFragment() {

    private val name: String? get() = arguments?.getString("name")
    private val gid: String? get() = arguments?.getString("gid")
    private val feedbackUrl: String? get() = arguments?.getString("feedbackUrl")
    private var customLoggerManager: CustomLoggerManager? = null

    companion object {
        /**
         * Returns without showing anything when manager is null.
         */
        fun show(manager: FragmentManager?, name: String, gid: String, feedbackUrl: String, ult: PlaceDetailUlt?, customLoggerManager: CustomLoggerManager) {
            if (manager == null) return
            val dialog = ClosedPlaceReportDialogFragment()
            dialog.arguments = Bundle().apply {
                putString("name", name)
                putString("gid", gid)
                putString("feedbackUrl", feedbackUrl)
            }
            dialog.customLoggerManager = customLoggerManager
            dialog.show(manager, ClosedPlaceReportDialogFragment::class.java.simpleName)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // A window feature has to be requested before the dialog gets its content, so it is done
        // here, before onCreateView supplies the view.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logged each time the view is created, not once per show() call.
        customLoggerManager?.logEvent("fbkmod", hashMapOf("imps" to "imps"))

        val view = inflater.inflate(R.layout.close_place_report_dialog, container)

        // The guard passed in is released by hand before the dialog is dismissed, so it is not
        // left held.
        ClickListenerUtils.setGuardedClickListener(view.findViewById<LinearLayout>(LspR.id.closed_place_report_item))
            { _: View, lock: ClickListenerUtils.ClickGuard ->
                customLoggerManager?.logEvent("fbkmod", hashMapOf("tap" to "close"))
                // Only name and gid go to the report screen; feedbackUrl is used only by the other
                // item.
                val f = ClosedPlaceReportFragment()
                val b = Bundle()
                b.putString("name", name)
                b.putString("gid", gid)
                f.arguments = b
                (mainActivity)?.openOuterFragment(f as Fragment)
                lock.unlock()
                dismiss()
            }

        ClickListenerUtils.setGuardedClickListener(view.findViewById<LinearLayout>(LspR.id.other_report_item))
            { _, lock: ClickListenerUtils.ClickGuard ->
                customLoggerManager?.logEvent("fbkmod", hashMapOf("tap" to "other"))
                // The guard is handed to ExternalUrlOpener, so this handler never releases it
                // itself.
                ExternalUrlOpener.open(mainActivity, feedbackUrl, lock)
                dismiss()
            }

        view.findViewById<ImageView>(LspR.id.close_button)
            .setOnClickListener {
                // cancel() rather than dismiss(), so any cancel listener on the dialog also runs;
                // no tap is logged for this button.
                dialog?.cancel()
            }

        return view
    }


    override fun onResume() {
        super.onResume()
        //ダイアログのサイズを調整する
        dialog?.window?.attributes?.let {
            // Width is 90% of the screen, e.g. 1080 px gives 972 px; the attributes are assigned
            // back so the window applies the change.
            it.width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
            dialog?.window?.attributes = it
        }
    }

}
