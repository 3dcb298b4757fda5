package com.mapbox.promoted.pme

import android.util.Log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Logger object for PME modules that supports different log levels
object PMELogger {
    /// Log Levels
    /// - `none` by default, nothing is logged
    /// - `error` for error messages only
    /// - `info` for debugging with basic information
    /// - `debug` for detailed information
    enum class LogLevel {
        /**
         * Declaration order is the severity scale. Each check compares ordinals, so debug also
         * enables info and error.
         */
        none,
        error,
        info,
        debug;
    }

    /// Use stdout (System.out.println()) for the log output
    /// Set false to use Log.(d|e|i) for the log output
    private var useStdout = false

    /// Log level. The default value is `none`
    var level = LogLevel.none

    /// simple date format
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd H:m:ss.SSS", Locale.US)

    /// format the log message
    private fun stringify(obj: Any?): String {
        return when (obj) {
            // A null message prints as "nil" rather than "null".
            null -> return "nil"
            else -> return obj.toString()
        }
    }

    /// timestamp string
    private fun timestamp(): String {
        return dateFormat.format(Date())
    }

    /// log the debug message
    fun debug(message: Any?) {
        if (level.ordinal < LogLevel.debug.ordinal) {
            return
        }
        // Shadows the parameter with its string form.
        val message = stringify(message)
        if (useStdout) {
            // The surrogate-pair escape tags debug lines, and info uses a different one.
            println("[PME] ${timestamp()}\uD83D\uDC9A: $message")
        } else {
            Log.d("[PME]", "${timestamp()}\uD83D\uDC9A: $message")
        }
    }

    /// log the error message
    /// log the exception if message is the exception
    fun error(message: Any?) {
        // Errors are logged at every level except none.
        if (level.ordinal < LogLevel.error.ordinal) {
            return
        }
        val text = stringify(message)
        if (useStdout) {
            println("[PME] ${timestamp()}❤️: $text")
        } else {
            Log.e("[PME]", "${timestamp()}❤️: $text")
        }
        // Only a Throwable message also prints its stack trace, after the text line.
        val e = message as? Throwable
        e?.printStackTrace()
    }

    /// returns `true` if the log level is debug
    val isDebugEnabled: Boolean
        get() = level == LogLevel.debug

    /// log the info message
    fun info(message: Any?) {
        if (level.ordinal < LogLevel.info.ordinal) {
            return
        }
        val message = stringify(message)
        if (useStdout) {
            println("[PME] ${timestamp()}\uD83D\uDC99: $message")
        } else {
            Log.i("[PME]", "${timestamp()}\uD83D\uDC99: $message")
        }
    }
}
