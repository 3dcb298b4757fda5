/*
 * Shows a single URL full-screen in a WebView with JavaScript on. It is opened through start,
 * which passes the URL as an extra that onCreate reads back. Back presses walk the page history
 * before the activity closes.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.R.id as ViewIds

class EmgWebViewActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, EmgWebViewActivity::class.java)
            intent.putExtra("BUNDLE_URL", url)
            // NEW_TASK lets start be called with a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emg_web_view)

        val url = intent.getStringExtra("BUNDLE_URL") ?: ""
        webView = findViewById(ViewIds.emg_web_view)

        // A plain WebViewClient keeps navigations inside this WebView. resumeTimers restarts
        // JavaScript timers, which all WebViews in the process share.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.resumeTimers()

        webView.loadUrl(url)
    }
}
