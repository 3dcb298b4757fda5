package app.cookie2

import android.content.Context

/**
 * Composite class of a request that registered in RequestQueue.
 * @property context The context that is required for handling preferences, cookies and so on.
 * @property type The type of the request.
 * @property priority The priority of the request.
 */
data class RequestQueueElement(
    val context: Context,
    val type: Int,
    val priority: Int
)
