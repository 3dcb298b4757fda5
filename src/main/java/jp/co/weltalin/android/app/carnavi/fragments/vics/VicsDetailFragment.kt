/*
 * Shows a short-lived dialog with the cause and restriction text of a traffic item and closes it
 * after two seconds. showVicsDetailInfo builds the dialog through the inner builder, dismisses any
 * earlier dialog and cancels any earlier timer, then shows the new dialog and starts a new timer.
 * mDialog and mTimer are replaced on each call, so they hold the latest dialog and timer. The
 * builder fills only a custom title view, and only when the host activity is a MainActivity.
 */
package jp.co.weltalin.android.app.carnavi.fragments.vics

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class VicsDetailFragment : BaseMapFragment() {
    // A headless helper that only shows the VICS dialog: no screen of its own to log.
    override fun getHierarchyId(): SpaceId = SpaceId.None

    override fun getPageViewParam(): PageViewParam? = null

    /**
     * The latest dialog shown. The timer task and the next call both dismiss it.
     */
    private var mDialog: Dialog? = null
    /**
     * Timer for the latest auto-close. It is cancelled on each new call so an older task cannot
     * fire against a newer dialog.
     */
    private var mTimer: Timer? = null
    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    fun showVicsDetailInfo(reg: String?, couse: String?) {
        val activity = activity ?: return
        // The time argument is passed as an empty string, so the builder's time branch is never
        // taken from here.
        val builder: AlertDialog.Builder = VicsDetailDialog(activity, "", couse, reg)

        // The old dialog must be dismissed before its reference is overwritten, or it would stay
        // on screen with no way to close it.
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
        mDialog = builder.create()
        mDialog?.show()
        // The old task reads the mDialog field when it runs, so if it were left running it would
        // close the new dialog before that dialog's own two seconds were up.
        if (mTimer != null) {
            mTimer!!.cancel()
        }
        val timer = Timer()
        mTimer = timer
        // After 2000 ms the task dismisses whichever dialog mDialog holds at that moment, then
        // cancels its own timer so the timer's thread ends.
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if (mDialog != null) {
                    mDialog!!.dismiss()
                }
                timer.cancel()
            }
        }, 2000)
    }

    /**
     * Sets only a custom title view; this builder adds no message and no buttons.
     */
    private inner class VicsDetailDialog : AlertDialog.Builder {
        constructor(context: Context, time: String?, couse: String?, reg: String?) : super(context) {
            // With any other host activity the builder stays empty, and the dialog shows no detail
            // rows.
            if (activity is MainActivity) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout = inflater.inflate(R.layout.vics_detail_dialog, null)
                val timeView = layout.findViewById<View>(R.id.vics_detail_time) as TextView
                val couseView = layout.findViewById<View>(R.id.vics_detail_couse) as TextView
                val regView = layout.findViewById<View>(R.id.vics_detail_reg) as TextView

                if (time != null && time.isNotEmpty()) {
                    timeView.text = Html.fromHtml("<b>期間：</b>" + time)
                    timeView.visibility = View.GONE
                } else {
                    timeView.visibility = View.GONE
                }
                // Each row is shown only for non-empty text, with a bold label parsed by
                // Html.fromHtml. Null or empty text sets the row to GONE, so it takes up no space.
                if (couse != null && couse.isNotEmpty()) {
                    couseView.text = Html.fromHtml("<b>原因：</b>" + couse)
                    couseView.visibility = View.VISIBLE
                } else {
                    couseView.visibility = View.GONE
                }
                if (reg != null && reg.isNotEmpty()) {
                    regView.text = Html.fromHtml("<b>規制：</b>" + reg)
                    regView.visibility = View.VISIBLE
                } else {
                    regView.visibility = View.GONE
                }
                // The inflated layout is installed as the title area rather than as the dialog
                // body.
                setCustomTitle(layout)
            }


        }
    }

}
