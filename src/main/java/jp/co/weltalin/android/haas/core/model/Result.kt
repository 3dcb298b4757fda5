package jp.co.weltalin.android.haas.core.model

/**
 * Outcome of a database or network step: its data, or the exception that ended it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val exception: Exception) : Result<Nothing>()
}
