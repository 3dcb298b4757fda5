/*
 * Supplies the current session ID and application info to its callers.
 */
package pme.event

interface InfoProvider {
    fun getSessionID(): String
    fun getApplicationInfo(): ApplicationInfo2
}
