package app.logging

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/**
 * Each implementation wraps one TLS provider. Its methods let a caller test for it, and set or
 * read ALPN on that provider's sockets.
 */
interface PlatformSocketAdapter {
    /** Returns true if this adapter supports the current platform.  */
    fun isSupported(): Boolean

    /** Returns true if this adapter can be used with the given [SSLSocket].  */
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    /**
     * Configure TLS extensions on [sslSocket] for `hostname` and `protocols`.
     */
    fun configureSocket(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    )

    /** Returns the negotiated protocol, if any.  */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
}
