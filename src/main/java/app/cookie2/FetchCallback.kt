package app.cookie2

/**
 * Outcome of an [AckRequest]: success, a request to retry later, or an error (with the parsed response when
 * there was one).
 */
interface FetchCallback {
    fun onSuccess(response: AcookieResponse)

    fun onRetry(response: AcookieResponse)

    fun onError(response: AcookieResponse?, error: ACookieError)
}
