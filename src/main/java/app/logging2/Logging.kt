/*
 * Global access to one Logger2, read-only, initially a NoOpLogger.
 */
package app.logging2

object Logging {
    private var _logger: Logger2 = NoOpLogger()
    val logger: Logger2
        get() = _logger
}
