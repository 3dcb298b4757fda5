package app.cookie2

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether an A-cookie request is being sent.
 */
class RequestingFlag {
    private val value = AtomicBoolean(false)

    fun get(): Boolean = value.get()

    fun set(requesting: Boolean) = value.set(requesting)
}
