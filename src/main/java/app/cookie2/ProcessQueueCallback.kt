package app.cookie2

import android.content.Context

/**
 * Stores the outcome of one queued A-cookie request: on success the cookies with their expiry, and the
 * advertising id, opt-out flag, request type and Pre_ID that the next resume compares against; on an error
 * the earlier cookies are removed; a retry answer leaves the expiry due, so the next resume asks again.
 */
class ProcessQueueCallback(
    private val interactor: InitInteractor,
    private val element: RequestQueueElement,
    private val gaid: String,
    private val isOptOut: Boolean
) : FetchCallback {

    private fun prefs(): Preferences =
        app.cookie.SharedPrefsStore().also { it.open(element.context, "YJACOOKIELIBRARY", Context.MODE_PRIVATE) }

    override fun onSuccess(response: AcookieResponse) {
        interactor.storeCookiesWithExpiry(element.context, response.name, response.value, response.webview, response.expire)
        val prefs = prefs()
        prefs.putString(element.context, "GAID", gaid)
        prefs.putBoolean(element.context, "OPTOUT", isOptOut)
        prefs.putInt(element.context, "TYPE", element.type)
        if (response.preId != null) {
            prefs.putString(element.context, "ACOOKIE_PRE_ID", response.preId)
        }
        DebugLog.d("A-cookie stored.")
    }

    override fun onRetry(response: AcookieResponse) {
        prefs().putLong(element.context, "EXPIRE", Coordinate.get())
        DebugLog.d("A-cookie request to be retried.")
    }

    override fun onError(response: AcookieResponse?, error: ACookieError) {
        interactor.restoreCookies(element.context)
        DebugLog.d("A-cookie request failed: $error")
    }
}
