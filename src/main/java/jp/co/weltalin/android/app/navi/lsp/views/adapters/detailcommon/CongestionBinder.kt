/*
 * Shows a congestion web page inside a detail-screen holder when a gid is given, and hides the
 * holder's container when it is not. bindCongestion attaches a WebViewClient and a JavaScript
 * bridge to the holder's WebView. It then loads a URL built from the app-info base address with
 * appid, gid, source and, in dark mode, theme parameters. The page reports its content height
 * through the bridge, and the WebView is resized on the main thread. The client swaps the progress
 * view for the title and WebView when loading ends, hides the whole container after an error, and
 * hands http/https links to BrowserFragment instead of loading them in place.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.CongestionNativeInterfaceEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class CongestionBinder(private val activity: MainActivity) {

    /**
     * Returns true only when the URL was handed to BrowserFragment, which tells the WebView not to
     * load it; a null URL or a non-network scheme returns false and falls through to the default
     * handling.
     */
    private fun openNetworkUrl(url: String?): Boolean {
        if (url != null && URLUtil.isNetworkUrl(url)) {
            BrowserFragment.open(activity, url)
            return true
        }

        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun bindCongestion(jam003Holder: Jam003Holder, gid: String?) {
        if (gid == null) {
            jam003Holder.itemContainerView.visibility = View.GONE
            return
        }
        jam003Holder.itemContainerView.visibility = View.VISIBLE
        // The client and the bridge are attached before loadUrl so the first page's callbacks and
        // postMessage calls reach them; every bind creates a new client, so the error flag starts
        // false for each load.
        jam003Holder.congestionWebView.webViewClient = CongestionWebViewClient(jam003Holder)
        // JavaScript機能の有効化
        val settings = jam003Holder.congestionWebView.settings
        settings.javaScriptEnabled = true
        // Page scripts call this object by the name nativeInterface, for example
        // nativeInterface.postMessage(json).
        jam003Holder.congestionWebView.addJavascriptInterface(CongestionJsInterface(jam003Holder.congestionWebView), "nativeInterface")

        val uriBuilder = Uri.parse(AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.CONGESTION)).buildUpon()
            .appendQueryParameter("appid", ApiKeys.clientId)
            .appendQueryParameter("gid", gid)
            .appendQueryParameter(".src", "maps")

        val resources = activity.resources
        // The theme parameter is added only in dark mode; otherwise the page uses its own default.
        if (ThemeUtils.isDarkMode(resources)) {
            uriBuilder.appendQueryParameter("theme", "dark")
        }

        // 表示
        jam003Holder.congestionWebView.loadUrl(uriBuilder.toString())

    }

    inner class CongestionJsInterface(private val webView: WebView) {
        @JavascriptInterface
        fun postMessage(json: String) {
            val entity = Gson().fromJson(json, CongestionNativeInterfaceEntity::class.java)

            val info = entity.module

            // コンテンツの大きさに応じたwebView上のリサイズを捌く
            val height = info?.get("height") as? Double
            // Gson turns JSON numbers inside untyped maps into Double, so a height sent as 320
            // arrives as 320.0; a missing, non-numeric, zero or negative height leaves the layout
            // as it is.
            if (height == null || height <= 0) {
                return
            }

            Handler(Looper.getMainLooper()).post {
                val layoutParams: ViewGroup.LayoutParams = webView.layoutParams
                // The height is taken as dp and truncated before conversion, e.g. 120.7 becomes
                // 120 dp; assigning layoutParams back triggers a new layout pass.
                layoutParams.height = ScreenUtils.dpToPxTruncated(height.toInt())
                webView.layoutParams = layoutParams
            }
        }
    }

    inner class CongestionWebViewClient(private val holder: Jam003Holder) : WebViewClient() {

        /**
         * onPageFinished still fires after a failed load, and this flag stops it from showing
         * views again after onReceivedError hid the container.
         */
        private var hasReceivedError : Boolean = false

        override fun onPageFinished(view: WebView?, url: String?) {

            super.onPageFinished(view, url)

            if (hasReceivedError) {
                return
            }

            holder.progress.visibility = View.GONE
            holder.titleView.visibility = View.VISIBLE
            holder.congestionWebView.visibility = View.VISIBLE

        }

        /**
         * Content stays hidden and only the progress view shows while a page loads.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            holder.progress.visibility = View.VISIBLE
            holder.titleView.visibility = View.GONE
            holder.congestionWebView.visibility = View.GONE
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Hides the whole container rather than just the WebView, so the congestion section
         * disappears from the detail screen.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

            hasReceivedError = true

            holder.progress.visibility = View.GONE
            holder.itemContainerView.visibility = View.GONE
        }

        /**
         * Both overloads send network URLs to BrowserFragment; the request form is used by newer
         * WebView versions and the String form by older ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request != null) {
                if (openNetworkUrl(request.url.toString())) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (openNetworkUrl(url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
