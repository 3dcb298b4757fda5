/*
 * Debug hooks where nowMillis reads the wall clock, logThrowable prints stack traces and the
 * record methods discard their arguments.
 */
package app.debug

object DebugUtil {
    fun nowMillis(): Long = System.currentTimeMillis()

    fun recordDuration(name: Any?, durationMs: Long) {
        // No-op.
    }

    /**
     * The safe cast means a null or non-Throwable argument is ignored without output.
     */
    fun logThrowable(throwable: Any?) {
        (throwable as? Throwable)?.printStackTrace()
    }

    fun recordValue(value: Any?) {
        // No-op.
    }

    fun recordMarker(marker: Any?) {
        // No-op.
    }
}
