/*
 * Caches the views of a congestion row: the row itself, its title, a congestion web view and a
 * progress indicator. The web view is looked up as CongestionWebView but exposed as WebView, and
 * the title and progress views are exposed as plain View.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.views.CongestionWebView

class Jam003Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val itemContainerView: View = itemView

    val titleView: View = itemView.findViewById<TextView>(ViewIds.placeDetailCongestionText)

    val congestionWebView: WebView = itemView.findViewById<CongestionWebView>(ViewIds.congestionWebView)

    val progress: View = itemView.findViewById<ProgressBar>(ViewIds.progress)

}
