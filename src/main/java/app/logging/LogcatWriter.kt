package app.logging

import android.util.Log

/**
 * Writes a log record to logcat under a tag made from the logger name, split into lines of at most 4000
 * characters (logcat's limit), with the stack trace of the throwable after the message.
 */
object LogcatWriter {
    private const val MAX_LOG_LENGTH = 4000
    private const val MAX_TAG_LENGTH = 23

    fun log(loggerName: String?, priority: Int, message: String?, throwable: Throwable?) {
        val tag = (loggerName ?: "OkHttp").substringAfterLast('.').take(MAX_TAG_LENGTH)
        if (!Log.isLoggable(tag, priority)) {
            return
        }
        var text = message.orEmpty()
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable)
        }
        var i = 0
        val length = text.length
        while (i < length) {
            var newline = text.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            do {
                val end = minOf(newline, i + MAX_LOG_LENGTH)
                Log.println(priority, tag, text.substring(i, end))
                i = end
            } while (i < newline)
            i++
        }
    }
}
