package jp.co.weltalin.android.haas.core.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One step of the SDK's work. Invoked with a scope, it runs [execute] there and hands the result to
 * the callback (a suspend block, so the callback may go on with further steps).
 */
abstract class UseCase<P, R> {
    abstract suspend fun execute(parameter: P): R

    operator fun invoke(scope: CoroutineScope, parameter: P, onResult: suspend (R) -> Unit = {}): Job =
        scope.launch {
            onResult(execute(parameter))
        }
}
