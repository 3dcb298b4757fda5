package app.cookie2

/**
 * The queue of A-cookie requests waiting to be sent.
 */
interface RequestQueue {
    fun peek(): RequestQueueElement?

    fun offer(element: RequestQueueElement): Boolean

    fun poll(): RequestQueueElement?
}
