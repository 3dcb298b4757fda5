/*
 * Gives the ads code one place to log and time: debugLog writes to Log.d under the "[AdsSDK]" tag
 * only when its condition holds, and timeMillis reads the wall clock in milliseconds.
 */
package ads

import android.annotation.SuppressLint
import android.util.Log

object AdsLogger {

    @SuppressLint("LogNotTimber")
    fun timeMillis(): Long {
        return System.currentTimeMillis()
    }

    @SuppressLint("LogNotTimber")
    fun debugLog(message: Any?, condition: Boolean) {
        if (condition) {
            // Through string interpolation a null message is still logged, as the text "null".
            Log.d("[AdsSDK]", "$message")
        }
    }

    // The following loggers intentionally produce no output.
    @SuppressLint("LogNotTimber")
    fun logTiming(message: Any?, time: Long) {
    }

    @SuppressLint("LogNotTimber")
    fun logInfo(message: Any?) {
    }

    @SuppressLint("LogNotTimber")
    fun logWarning(message : Any?) {
    }

    @SuppressLint("LogNotTimber")
    fun logError(message: Any?) {
    }
}
