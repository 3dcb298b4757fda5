package app.cookie2

/**
 * Writes the A-cookie's Set-Cookie values into the WebView cookie store, and removes them.
 */
interface WebViewCookieManager {
    fun removeCookie(url: String, cookieName: String, domain: String, path: String)

    fun setCookie(url: String, header: String)
}
