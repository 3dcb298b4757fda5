package app.cookie2

/**
 * The fields of an A-cookie lookup answer; each is null when the answer lacks it.
 * @property aagCode AAG response code.
 * @property aagMessage AAG response message.
 * @property status Status of the A-cookie.
 * @property expire Expiry in epoch seconds.
 * @property name A-cookie name.
 * @property value A-cookie value.
 * @property webview Set-Cookie values for the WebView.
 * @property preId Pre_ID to send with the next request.
 */
data class AcookieResponse(
    val aagCode: Int?,
    val aagMessage: String?,
    val status: Int?,
    val expire: Long?,
    val name: String?,
    val value: String?,
    val webview: List<String>?,
    val preId: String?
)
