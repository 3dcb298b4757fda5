/*
 * Writes and removes cookies in the WebView CookieManager, turning cookie acceptance on before
 * each write; any exception is logged, not rethrown.
 */
package app.cookie

import android.util.Log
import android.webkit.CookieManager
import app.cookie2.WebViewCookieManager

internal class CookieWriter : WebViewCookieManager
{
    // Removal writes an empty value with an Expires date already in the past for the given domain
    // and path, so the stored cookie expires.
    override fun removeCookie(url: String, cookieName: String, domain: String, path: String)
    {
        try
        {
            val manager = CookieManager.getInstance()
            manager.setAcceptCookie(true)
            manager.setCookie(url, cookieName + "=; Expires=Wed, 1 Jan 2020 00:00:00 GMT; Domain=" + domain + "; Path=" + path)
        }
        catch (e: Exception)
        {
            Log.e("YJACookieLibrary", "Failed to remove Cookie.")
        }
    }

    override fun setCookie(url: String, header: String)
    {
        try
        {
            val manager = CookieManager.getInstance()
            manager.setAcceptCookie(true)
            manager.setCookie(url, header)
        }
        catch (e: Exception)
        {
            Log.e("YJACookieLibrary", "Failed to set Cookie.")
        }
    }
}
