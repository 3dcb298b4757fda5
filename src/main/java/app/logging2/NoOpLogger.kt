/*
 * Logger2 that ignores every message and exception it is given.
 */
package app.logging2

class NoOpLogger : Logger2 {
    override fun logError(message: String, e: Exception) {}
    override fun logWarning(message: String) {}
    override fun logInfo(message: String) {}
}
