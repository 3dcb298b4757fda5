/*
 * Logging helper whose warn, info and error methods build a prefixed tag through LOG_FORMAT. They
 * forward the message and optional throwable to android.util.Log at the matching level. The LOG_*
 * constants are shared message texts for callers.
 */
package jp.co.weltalin.android.haas.core.util

import android.util.Log

object SdkLog {

    /**
     * Filled with isCurrent()'s result and then the caller's tag, so tag "X" becomes "{HAAS}" +
     * isCurrent() + "[X]".
     */
    private const val LOG_FORMAT = "{HAAS}%s[%s]"
    const val LOG_CANCELLATION = "cancellation."
    const val LOG_DB_ERROR = "db error."
    const val LOG_DELETE_DB_FAILED = "deleted database failed."
    const val LOG_ENCODER_ERROR = "encoder error."
    const val LOG_LAUNCH_FAILED = "launch failed."
    const val LOG_REFLECTION_ERROR = "reflection error."
    const val LOG_REQUEST_FAILED = "request failed."
    const val LOG_SCHEDULE_ERROR = "schedule error."
    const val LOG_SENSOR_ERROR = "sensor error."
    const val LOG_CLOSED_SEND_CHANNEL = "closed send channel."

    private fun isCurrent(): String {
        return ""
    }

    fun debug(tag: String, msg: String, e: Throwable? = null) {
        // Debug output is disabled.
    }

    fun warn(tag: String, msg: String, e: Throwable? = null) {
        // The local tag shadows the parameter, and Log.w accepts a null throwable and then logs
        // only the message.
        val tag = String.format(LOG_FORMAT, isCurrent(), tag)
        Log.w(tag, msg, e)
    }

    fun info(tag: String, msg: String, e: Throwable? = null) {
        val tag = String.format(LOG_FORMAT, isCurrent(), tag)
        Log.i(tag, msg, e)
    }

    fun error(tag: String, msg: String, e: Throwable? = null) {
        val tag = String.format(LOG_FORMAT, isCurrent(), tag)
        Log.e(tag, msg, e)
    }
}
