/*
 * Bridges a Retrofit Call into a suspend function. It enqueues the call asynchronously and
 * suspends until the callback resumes the coroutine: a 2xx response returns the body, any other
 * status throws HttpException, and a transport failure throws the original Throwable. Cancelling
 * the coroutine cancels the underlying Call.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Callのawaitの提供
 */
internal suspend fun <T> Call<T>.await() = suspendCancellableCoroutine<T> { cont ->

    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            // A cancelled Call reports here as a failure, so the resume is skipped once the
            // coroutine is already cancelled.
            if (!cont.isCancelled) cont.resumeWithException(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                cont.resume(response.body() as T) {}
            } else {
                // HttpException keeps the full response, so callers can read its status code and
                // error body.
                cont.resumeWithException(HttpException(response))
            }
        }
    })

    // Registered after enqueue so that a cancellation arriving at any point stops the network
    // call.
    cont.invokeOnCancellation {
        cancel()
    }
}
