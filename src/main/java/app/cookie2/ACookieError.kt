package app.cookie2

/**
 * Composite class of parameters which represent error.
 * @property httpResponseCode HTTP response code.
 * @property httpMessage HTTP response message.
 * @property aagResponseCode AAG response code.
 * @property aagMessage AAG response message.
 */
data class ACookieError(
    val httpResponseCode: Int?,
    val httpMessage: String?,
    val aagResponseCode: Int?,
    val aagMessage: String?
)
