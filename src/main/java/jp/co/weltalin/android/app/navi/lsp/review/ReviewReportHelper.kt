/*
 * Opens the report page for one review of one place. buildReportUrl fills a string resource
 * template with the review id and gid, and openReport hands the result to ExternalUrlOpener
 * together with the report title string and the optional click guard. If either id is null or
 * blank, no URL is built and nothing is opened.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.content.Context
import android.net.Uri

import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

object ReviewReportHelper {
    private fun buildReportUrl(context: Context, gid: String?, kuchikomiId: String?):String? {
        return if (!gid.isNullOrBlank() && !kuchikomiId.isNullOrBlank()) {
            // The template takes its arguments in the order kuchikomiId, gid, kuchikomiId, so
            // changing the resource's placeholders means changing this call; buildUpon().build()
            // only rebuilds the parsed URI.
            Uri.parse(context.resources.getString(R.string.string_url_review_report_base,kuchikomiId,gid,kuchikomiId))
                    .buildUpon()
                    .build()
                    .toString()
        } else null
    }

    fun openReport(mainActivity: MainActivity, gid: String?, kuchikomiId: String?, clickGuard: ClickListenerUtils.ClickGuard?) {
        val url = buildReportUrl(mainActivity, gid, kuchikomiId)

        if (url != null) {
            ExternalUrlOpener.open(mainActivity, url, mainActivity.resources.getString(R.string.fragment_place_review_report_problem), clickGuard)
        }
    }

}
