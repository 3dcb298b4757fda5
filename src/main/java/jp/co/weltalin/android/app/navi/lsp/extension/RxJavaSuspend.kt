package jp.co.weltalin.android.app.navi.lsp.extension

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Success resumes with the value and error resumes by throwing; cancelling the coroutine calls unsubscribe()
 * on what subscribe returns.
 */
internal suspend fun <T : Any> rx.Observable<T>.await() = suspendCancellableCoroutine<T> { cont ->

    val subscription = subscribe({
        cont.resume(it)
    }, {
        cont.resumeWithException(it)
    })

    cont.invokeOnCancellation {
        subscription.unsubscribe()
    }
}

/**
 * Same bridge as above, built with Single.subscribe. The value may be null, as RxJava 1 lets a
 * Single emit null (RegisteredPlaceModel gives null for an unregistered place).
 */
internal suspend fun <T> rx.Single<T>.await() = suspendCancellableCoroutine<T> { cont ->

    val subscription = subscribe({
        cont.resume(it)
    }, {
        cont.resumeWithException(it)
    })

    cont.invokeOnCancellation {
        subscription.unsubscribe()
    }
}
