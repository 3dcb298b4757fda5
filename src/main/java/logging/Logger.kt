package logging

import android.util.Log

/**
 * Log output of the secured preferences and their key store; writes to logcat unless another
 * output is set.
 */
object Logger {
    interface Output {
        fun debug(tag: String, message: String)

        fun error(tag: String, message: String, throwable: Throwable?)
    }

    private object Logcat : Output {
        override fun debug(tag: String, message: String) {
            Log.d(tag, message)
        }

        override fun error(tag: String, message: String, throwable: Throwable?) {
            Log.e(tag, message, throwable)
        }
    }

    @JvmStatic
    var logger: Output = Logcat

    @JvmStatic
    fun log(tag: String, message: String) = logger.debug(tag, message)

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable?) = logger.error(tag, message, throwable)
}
