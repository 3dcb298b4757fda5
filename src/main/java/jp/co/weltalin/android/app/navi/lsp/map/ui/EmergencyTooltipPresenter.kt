/*
 * Shows or hides the emergency-alert tooltip and a notification dot on the map, driven by two
 * LiveData sources: the emergency alert set and the unread notice count. Alert changes refresh
 * both tooltip and dot, while count changes refresh only the dot, using the latest alert value.
 * Each update checks the map UI type first, and any type other than DEFAULT hides both views.
 * refreshState re-runs the whole evaluation from current values.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import components.ComponentInitializer
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.emergency.EmgAlertSet
import jp.co.weltalin.android.app.navi.lsp.extension.hasEmgValue
import jp.co.weltalin.android.app.navi.lsp.fragments.NoticeFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 緊急アラートのツールチップと通知ドットの表示を切り替える
 */
class EmergencyTooltipPresenter(
    private val activity: MainActivity,
    lifecycleOwner: LifecycleOwner,
    private val tooltip: TextView,
    private val dotView: View,
    private val noticeViewModel: NoticeViewModel?,
    private val mapUiViewModel: MapUiViewModel,
    private val loggerManager: CustomLoggerManager,
    private val onShow: () -> Unit
) : Observer<EmgAlertSet> {
    /**
     * Both observers are bound to lifecycleOwner and start at construction; the notice count is
     * never observed when noticeViewModel is null.
     */
    init {
        ComponentInitializer.instance.emgAlerts().observe(lifecycleOwner, this)
        noticeViewModel?.getNoticeCount()?.observe(lifecycleOwner, Observer {
            onUnreadCountChanged(it)
        })
    }

    private fun hideTooltip() {
        tooltip.visibility = View.GONE
    }

    private fun onUnreadCountChanged(unreadNoticeCount: Int) {
        val emgs = ComponentInitializer.instance.emgAlerts().value
        updateDot(emgs, unreadNoticeCount)
    }

    private fun showTooltip() {
        tooltip.setText(R.string.tooltip_emg_message)
        tooltip.setOnClickListener {
            NoticeFragment.open(activity)
        }
        tooltip.visibility = View.VISIBLE
        // The log event and onShow run on every call, even when the tooltip is already visible,
        // because each alert update with an emergency calls this again.
        loggerManager.logEvent("ttappr", hashMapOf("text" to tooltip.text.toString()))
        onShow()
    }

    private fun refresh(emgs: EmgAlertSet?, unreadNoticeCount: Int?) {
        updateTooltip(emgs)
        updateDot(emgs, unreadNoticeCount)
    }

    private fun updateTooltip(emgs: EmgAlertSet?) {
        if (mapUiViewModel.getUiType().value == MapUiType.DEFAULT) {
            // 通常UIのとき
            if (emgs?.hasEmgValue() == true) {
                showTooltip()
            } else {
                hideTooltip()
            }
        } else {
            hideTooltip()
        }
        // Publishes the tooltip's visibility constant, VISIBLE or GONE, to marginEnd after every
        // tooltip update.
        mapUiViewModel.marginEnd.value = tooltip.visibility
    }

    private fun updateDot(emgs: EmgAlertSet?, unreadNoticeCount: Int?) {
        if (mapUiViewModel.getUiType().value == MapUiType.DEFAULT) {
            dotView.visibility =
                if ((unreadNoticeCount ?: 0) > 0 || emgs?.hasEmgValue() == true) View.VISIBLE else View.GONE
        } else {
            dotView.visibility = View.GONE
        }
    }

    override fun onChanged(emgs: EmgAlertSet) {
        val noticeCount = noticeViewModel?.getNoticeCount()?.value
        refresh(emgs, noticeCount)
    }

    fun refreshState() {
        val emgs = ComponentInitializer.instance.emgAlerts().value
        val noticeCount = noticeViewModel?.getNoticeCount()?.value
        refresh(emgs, noticeCount)
    }
}
