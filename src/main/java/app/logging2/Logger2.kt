/*
 * Logging contract with error, warning and info levels.
 */
package app.logging2

interface Logger2 {
    fun logError(message: String, e: Exception)
    fun logWarning(message: String)
    fun logInfo(message: String)
}
