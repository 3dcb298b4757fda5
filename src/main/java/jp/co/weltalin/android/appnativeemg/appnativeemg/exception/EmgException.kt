/*
 * Carries every failure of the alert loading path as one exception type whose code gives the
 * category: network, malformed JSON, a feature unavailable in release builds, or anything else.
 * The constructor is private, so instances come only from the internal factories, and each factory
 * fixes the code and message.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.exception

class EmgException private constructor(
    val code: Code,
    message: String,
    cause: Throwable?,
) : Exception(message, cause) {

    enum class Code {
        NETWORK,
        FORMAT,
        DEVELOP,
        UNKNOWN,
    }

    companion object {
        /**
         * HttpDataSource passes 0 here when the request failed without a response status.
         */
        internal fun networkError(statusCode: Int, cause: Throwable?): EmgException = EmgException(
            code = Code.NETWORK,
            message = "通信に失敗しました HTTP status: $statusCode",
            cause = cause,
        )

        internal fun formatError(json: String, cause: Throwable): EmgException = EmgException(
            code = Code.FORMAT,
            message = "JSONの形式が不正です: $json",
            cause = cause,
        )

        internal fun developError(): EmgException = EmgException(
            code = Code.DEVELOP,
            message = "リリース版では利用できない機能です",
            cause = null,
        )

        internal fun unknownError(cause: Throwable): EmgException = EmgException(
            code = Code.UNKNOWN,
            message = "原因不明のエラーが発生しました",
            cause = cause,
        )
    }
}
