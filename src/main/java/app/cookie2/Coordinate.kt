package app.cookie2

/**
 * The expiry stored when an answer gives none or the request failed: now, in epoch seconds, so the next
 * resume checks again.
 */
object Coordinate {
    fun get(): Long = System.currentTimeMillis() / 1000
}
