package jp.co.weltalin.yconnect.sso.fido

/**
 * Why a request of [FidoRepository] to the login server failed.
 */
internal enum class FidoRepositoryError {
    /** The request could not be sent or got no answer. */
    REQUEST_ERROR,
    /** A redirect answer had no Location header. */
    NOT_FOUND_LOCATION_HEADER_ERROR,
    /** The redirect went elsewhere than the grant endpoint. */
    NOT_GRANT_URL,
    /** The redirect carried no session. */
    NOT_FOUND_SESSION_ERROR,
    /** The callback URI could not be read. */
    PARSE_CALLBACK_URI_ERROR,
    /** The answer's body could not be decoded. */
    PARSE_RESPONSE_ERROR
}
