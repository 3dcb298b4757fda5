package app.cookie2

import android.content.Context

/**
 * Requests an A-cookie from the lookup API and reports the outcome to [caller].
 */
interface AckRequest {
    fun fetch(
        context: Context,
        aCookie: String?,
        preId: String?,
        gAdId: String,
        logTracking: Boolean,
        accessToken: String?,
        type: Int,
        priority: Int,
        isDev: Boolean,
        forceLookup: Boolean,
        caller: FetchCallback
    )
}
