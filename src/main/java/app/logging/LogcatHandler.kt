/*
 * Forwards each java.util.logging record to LogcatWriter with a priority mapped by LogLevels. The
 * raw message is passed on without applying a Formatter.
 */
package app.logging

import java.util.logging.Handler
import java.util.logging.LogRecord

object LogcatHandler : Handler() {
    override fun close() = Unit

    override fun flush() = Unit

    override fun publish(record: LogRecord) {
        LogcatWriter.log(
            loggerName = record.loggerName,
            priority = LogLevels.toPriority(record),
            message = record.message,
            throwable = record.thrown
        )
    }
}
