package app.logging

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * The logcat priority of a java.util.logging record: WARN from WARNING up, INFO from INFO up, else DEBUG.
 */
object LogLevels {
    fun toPriority(record: LogRecord): Int = when {
        record.level.intValue() > Level.INFO.intValue() -> Log.WARN
        record.level.intValue() == Level.INFO.intValue() -> Log.INFO
        else -> Log.DEBUG
    }
}
