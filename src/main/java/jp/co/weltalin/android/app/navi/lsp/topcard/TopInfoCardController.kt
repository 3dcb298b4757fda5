/*
 * Shows or hides a top information card and its divider from config data, and makes the card open
 * a browser page when tapped. bindTopInfo asks buildTopInfoData for a title, description and URL.
 * Any missing or invalid piece hides both views; otherwise the texts are filled and a guarded
 * click listener is set. A tap passes the URL and the click guard to BrowserFragment.open and then
 * logs an "emg" event with mod "tap".
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils.ClickGuard
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class TopInfoCardController(
    private val activity: MainActivity,
    private val layout: ConstraintLayout,
    private val divider: View
) {

    fun bindTopInfo(
        configEntity: ConfigEntity,
        customLoggerManager: CustomLoggerManager
    ) {
        val topInfo = buildTopInfoData(configEntity)
        // Both views are hidden together, so a card shown by an earlier bind does not stay visible
        // once the config no longer offers it.
        if (topInfo == null) {
            layout.visibility = View.GONE
            divider.visibility = View.GONE
            return
        }

        layout.visibility = View.VISIBLE
        divider.visibility = View.VISIBLE
        (layout.findViewById<View>(R.id.aa) as TextView).text = topInfo.title
        (layout.findViewById<View>(R.id.Z9) as TextView).text = topInfo.description
        ClickListenerUtils.setGuardedClickListener(layout) { v: View, guard: ClickListenerUtils.ClickGuard ->
            openTopInfo(
                customLoggerManager,
                topInfo,
                v,
                guard
            )
        }
    }

    private data class TopInfoData(val title: String, val description: String, val url: String)

    private fun buildTopInfoData(configEntity: ConfigEntity): TopInfoData? {
        /**
         * Availability is checked against Date() at bind time, so the card follows the config only
         * as of each bindTopInfo call.
         */
        val isAvailable = ConfigModel.getInstance()
            .isAvailable(configEntity, ConfigJsonType.TOP_INFORMATION, Date())
        if (!isAvailable) {
            return null
        }

        val functionEntity = ConfigModel.findFunctionEntity(configEntity, ConfigJsonType.TOP_INFORMATION)
        if (functionEntity == null || functionEntity.extras == null) {
            return null
        }

        val title = functionEntity.extras!!["title"]?.toString() ?: ""
        val description = functionEntity.extras!!["description"]?.toString() ?: ""
        /**
         * The string template turns a missing url into the text "null". That text is not empty,
         * but it fails the isValidUrl check below, so the card is still hidden.
         */
        val url = "${functionEntity.extras!!["url"]}"
        if (title.isEmpty() ||
            description.isEmpty() ||
            url.isEmpty()
        ) {
            return null
        }
        if (!URLUtil.isValidUrl(url)) {
            return null
        }
        return TopInfoData(title, description, url)
    }

    private fun openTopInfo(
        customLoggerManager: CustomLoggerManager,
        topInfo: TopInfoData,
        v: View?,
        guard: ClickGuard
    ) {
        BrowserFragment.open(
            activity, topInfo.url, guard
        )
        customLoggerManager.logEvent(
            "emg", hashMapOf<String, String>(
                "mod" to "tap"
            )
        )
    }
}
