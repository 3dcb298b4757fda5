/*
 * Shows or hides a closed-place tooltip TextView, based on the callback result of
 * ClosedPlaceConfirmChecker. Assigning customLoggerManager starts the first check, and
 * setSuppressed either hides the view or runs the check again. The tooltipShown flag is set before
 * a check and cleared in its callback, so a call made while a check is pending returns early. The
 * dismissed flag blocks showing for good once hideTooltip(true) sets it. When the check reports a
 * holiday, the presenter loads notices, sets the text, wires a click that logs and opens the
 * notice through the listener, shows the view and logs its appearance.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceConfirmChecker
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class ClosedPlaceTooltipVisibilityPresenter(
    private val mainActivity: MainActivity,
    private val closedToolTipView: TextView,
    private val listener: MapUiClickListener
) {

    private var tooltipShown = false
    /**
     * Sticky: once true it stays true for the life of this presenter.
     */
    private var dismissed = false

    /**
     * Setting the logger starts the first check, which shows the tooltip when a closed place is
     * found.
     */
    var customLoggerManager: CustomLoggerManager? = null
        set(value) {
            field = value
            value?.let { showToolTipIfNeeded(it) }
        }

    /**
     * While another tooltip shows, this one is hidden; once released it is checked again.
     */
    fun setSuppressed(suppressed: Boolean) {
        if (suppressed) {
            hideTooltip(false)
        } else {
            customLoggerManager?.let { showToolTipIfNeeded(it) }
        }
    }

    fun hideTooltip(dismiss: Boolean) {
        // The OR keeps an earlier dismissal, so hideTooltip(false) only hides the view and still
        // allows later checks.
        dismissed = dismissed || dismiss
        closedToolTipView.visibility = View.GONE
    }

    fun showToolTipIfNeeded(customLoggerManager: CustomLoggerManager) {
        if (dismissed) {
            return
        }

        if (tooltipShown) {
            return
        }

        tooltipShown = true
        ClosedPlaceConfirmChecker.checkClosedPlaces { holiday: Boolean ->
            if (holiday && !dismissed) {
                ViewModelProviders.of(mainActivity).get(NoticeViewModel::class.java).loadNotices()
                closedToolTipView.setText(R.string.tooltip_closed_place_message)
                closedToolTipView.setOnClickListener {
                    customLoggerManager.logEvent(
                        "tttap",
                        hashMapOf("text" to closedToolTipView.text.toString())
                    )
                    listener.openNotice(mainActivity)
                }
                closedToolTipView.visibility = View.VISIBLE
                customLoggerManager.logEvent(
                    "ttappr",
                    hashMapOf("text" to closedToolTipView.text.toString())
                )
            }
            // Cleared whether or not the tooltip appeared, so a later call runs the check again; a
            // shown view stays visible until hideTooltip hides it.
            tooltipShown = false
        }
    }
}
