package jp.co.weltalin.yconnect.sso

import android.webkit.SslErrorHandler

/**
 * What the login SDK's web views do on a certificate error: the page is not loaded.
 */
object SslErrorHandling {
    @JvmStatic
    fun handle(handler: SslErrorHandler?) {
        handler?.cancel()
    }
}
