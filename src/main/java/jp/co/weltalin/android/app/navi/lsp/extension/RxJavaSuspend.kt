package jp.co.weltalin.android.app.navi.lsp.extension

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Success resumes with the value and error resumes by throwing; cancelling the coroutine calls e()
 * on what N returns.
 */
internal suspend fun <T : Any> rx.b_2<T>.await() = suspendCancellableCoroutine<T> { cont ->

    val s = N({
        cont.resume(it)
    }, {
        cont.resumeWithException(it)
    })

    cont.invokeOnCancellation {
        s.e()
    }
}

/**
 * Same bridge as above, built with t.
 */
internal suspend fun <T : Any> rx.d_2<T>.await() = suspendCancellableCoroutine<T> { cont ->

    val s = t({
        cont.resume(it)
    }, {
        cont.resumeWithException(it)
    })

    cont.invokeOnCancellation {
        s.e()
    }
}
