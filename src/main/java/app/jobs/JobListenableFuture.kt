/*
 * Wraps a coroutine Job as a ListenableFuture that takes its result from setResult and hands every
 * Future call to the underlying SettableFuture. A completion handler on the job turns cancellation
 * into cancel(true) and other failures into setException. setResult must come before the job
 * finishes normally, or the handler's require check throws.
 */
package app.jobs

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

internal class JobListenableFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {
    init {
        // Carries the job's completion, cancellation or failure over to the underlying future.
        job.invokeOnCompletion { throwable ->
            if (throwable == null) {
                // Normal completion expects setResult to have already filled the future; otherwise
                // require throws IllegalArgumentException inside the completion handler.
                require(underlying.isDone)
            } else if (throwable is CancellationException) {
                underlying.cancel(true)
            } else {
                // Reports the throwable's cause when it has one, so listeners see the inner
                // exception rather than its wrapper.
                underlying.setException(throwable.cause ?: throwable)
            }
        }
    }

    fun setResult(result: R) {
        underlying.set(result)
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        underlying.addListener(listener, executor)
    }

    /**
     * Only the underlying future is cancelled; the job is not touched here.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone
    }
}
