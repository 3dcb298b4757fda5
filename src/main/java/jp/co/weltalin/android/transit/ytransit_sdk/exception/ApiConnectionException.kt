/*
 * Connection failure exception that either wraps a cause or carries a numeric code with a message.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.exception

/**
 * 通信の失敗を表す
 */
@Suppress("CanBeParameter")
class ApiConnectionException : Exception {
    /**
     * Stays 0 when built from a wrapped exception.
     */
    var code: Int = 0
        private set

    constructor(e: Exception) : super(e)
    constructor(code: Int, message: String) : super(message) {
        this.code = code
    }
}
