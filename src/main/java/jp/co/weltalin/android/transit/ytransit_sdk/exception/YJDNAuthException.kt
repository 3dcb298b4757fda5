/*
 * Token exception that wraps a cause, or keeps a message or body, with an optional code and the
 * raw error body held privately.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.exception

/**
 * YJ商品IDトークン用のException
 */
@Suppress("CanBeParameter")
class YJDNAuthException : Exception {
    /**
     * Set only by the three-argument constructor; otherwise 0.
     */
    var code: Int = 0
        private set

    private var errorBody: String? = null

    constructor(e: Exception) : super(e)
    constructor(body: String) : super(body) {
        this.errorBody = body
    }
    constructor(code: Int, message: String, body: String) : super(message) {
        this.code = code
        this.errorBody = body
    }
}
