/*
 * Adapts an unbounded LinkedBlockingQueue to RequestQueue with non-blocking calls. peek and poll
 * return null when the queue is empty, and offer reports false instead of throwing on a null
 * element.
 */
package app.cookie

import app.cookie2.RequestQueue
import app.cookie2.RequestQueueElement
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

class MessageQueue : RequestQueue
{
    // Public and mutable, so callers may swap in another Queue implementation.
    var queue: Queue<RequestQueueElement> = LinkedBlockingQueue<RequestQueueElement>()

    override fun peek(): RequestQueueElement?
    {
        return queue.peek()
    }

    override fun offer(element: RequestQueueElement): Boolean
    {
        try
        {
            return queue.offer(element)
        }
        catch (ex: NullPointerException)
        {
            return false
        }

    }

    override fun poll(): RequestQueueElement?
    {
        var element: RequestQueueElement? = null
        try
        {
            element = queue.poll()
        }
        catch (e: InterruptedException)
        {
        }

        return element
    }
}
