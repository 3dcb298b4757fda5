package app.cookie2

import java.util.concurrent.atomic.AtomicInteger

/**
 * The priority of the A-cookie request being sent; -1 while none is.
 */
class RequestingPriority {
    private val value = AtomicInteger(-1)

    fun get(): Int = value.get()

    fun set(priority: Int) = value.set(priority)
}
