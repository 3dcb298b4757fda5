package app.cookie2

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The Google advertising id and the user's opt-out of ad tracking, both null when Play services cannot tell
 * (not installed, not reachable, or asked on the main thread).
 */
class GaidProvider {
    private fun info(context: Context): AdvertisingIdClient.Info? =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Exception) {
            DebugLog.d("Failed to get GAID: $e")
            null
        }

    fun get(context: Context): String? = info(context)?.id

    fun isOptOut(context: Context): Boolean? = info(context)?.isLimitAdTrackingEnabled
}
