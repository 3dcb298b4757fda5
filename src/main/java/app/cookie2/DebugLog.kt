package app.cookie2

import android.util.Log

/**
 * Debug output of the library, written only while [enabled] (the isDebug flag of init).
 */
object DebugLog {
    @Volatile
    var enabled: Boolean = false

    fun d(message: String) {
        if (enabled) {
            Log.d("YJACookieLibrary", message)
        }
    }
}
