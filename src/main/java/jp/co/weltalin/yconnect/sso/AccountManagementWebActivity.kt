/*
 * Shows the device management web page in a WebView. A link whose URL holds a valid ID token
 * starts a session reissue through IssueRefreshTokenActivity, and on success the WebView loads the
 * returned serviceUrl; other http and https links open in an external browser. A cancelled, failed
 * or missing reissue result closes the screen. No result is set, so the caller always gets
 * RESULT_CANCELED when this screen closes.
 */
package jp.co.weltalin.yconnect.sso

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import tools.AppInfoUtil
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sdk.R
import jwt.IdTokenParser

class AccountManagementWebActivity : FragmentActivity(R.layout.appsso_activity_account_management_web) {
    companion object {
        /**
         * インテント
         *
         * @param context : Context
         * @return Intent
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountManagementWebActivity::class.java)
        }

        /**
         * The only request code this screen starts; results under other codes are ignored.
         */
        private const val REQUEST_CODE_ISSUE_TOKEN = 100
    }

    /**
     * 認証デバイス管理画面を表示する WebView を準備する
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webView = findViewById<WebView>(R.id.appsso_webview)
        AppInfoUtil.configureWebView(
            webView, true
        )
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // With wide viewport and overview mode the page is laid out at its own width and zoomed
        // out to fit, and setInitialScale(100) then sets the starting zoom to 100%.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webView.setInitialScale(100)
        webView.loadUrl("https://account.edit.example/manage_auth_device")
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                SslErrorHandling.handle(handler)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The token check runs before the scheme check, since a token URL with an http or
                // https scheme would otherwise be sent to the browser.
                if (YJLoginManager.isIdTokenValid(url)) {
                    val idToken = IdTokenParser(url).idToken()
                    // セッション再取得を行う
                    startActivityForResult(
                        IssueRefreshTokenActivity.createIntent(
                            applicationContext,
                            idToken,
                            true,
                            true,
                            "login",
                            false
                        ),
                        REQUEST_CODE_ISSUE_TOKEN
                    )
                    // Returning true stops the WebView from loading the token URL itself.
                    return true
                }
                return if (url.startsWith("http:") || url.startsWith("https:")) {
                    // URLをブラウザで開く
                    openInBrowser(url)
                    true
                } else {
                    // Other schemes fall back to the default WebViewClient behaviour, which
                    // returns false and lets the WebView load them.
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }

    /**
     * URLをブラウザで開く
     *
     * @param url : URL
     */
    private fun openInBrowser(url: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(url)
            ).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_ISSUE_TOKEN -> {
                // セッション再取得がキャンセルされた場合は、画面を閉じる
                if (resultCode == RESULT_CANCELED) {
                    finish()
                    return
                }
                val loginResult = LoginResult.fromIntent(data)

                // 結果が取得できない場合は、画面を閉じる
                if (loginResult == null) {
                    finish()
                } else if (loginResult is LoginResult.Success) {
                    // ここでセッション再取得完了したので、新しいURLでWebViewを読み込み直す。
                    loginResult.serviceUrl?.let {
                        // Runs only when serviceUrl is non-null; a Success without one leaves the
                        // current page shown.
                        findViewById<WebView>(R.id.appsso_webview).loadUrl(
                            it
                        )
                    }
                } else if (loginResult is LoginResult.Failure) {
                    finish()
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // WebViewをセットアップ
        setupWebView()
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers works process-wide, resuming JavaScript timers for all WebViews, not only
        // this one.
        findViewById<WebView>(R.id.appsso_webview).resumeTimers()
    }

}
