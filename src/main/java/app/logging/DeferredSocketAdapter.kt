/*
 * Wraps a factory so that the real socket adapter is created only when the first matching socket
 * arrives, and that one adapter is reused for every later call. Until then, configuring a socket
 * and reading its protocol both do nothing.
 */
package app.logging

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/** Delegates to an adapter that is built lazily once a socket matches the factory.  */
class DeferredSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) : PlatformSocketAdapter {
    private var adapter: PlatformSocketAdapter? = null

    /**
     * Synchronized so that concurrent first calls build at most one adapter. Once the adapter is
     * set, it is returned without asking the factory again; null means no socket has matched yet.
     */
    @Synchronized
    private fun lazyAdapter(sslSocket: SSLSocket): PlatformSocketAdapter? {
        if (adapter == null && socketAdapterFactory.matches(sslSocket)) {
            adapter = socketAdapterFactory.buildAdapter(sslSocket)
        }
        return adapter
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.matches(sslSocket)
    }

    /**
     * Support is decided per socket through the factory instead.
     */
    override fun isSupported(): Boolean {
        return true
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val socketAdapter = lazyAdapter(sslSocket)
        return socketAdapter?.getSelectedProtocol(sslSocket)
    }

    override fun configureSocket(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        val socketAdapter = lazyAdapter(sslSocket)
        socketAdapter?.configureSocket(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {

        fun matches(sslSocket: SSLSocket): Boolean

        fun buildAdapter(sslSocket: SSLSocket): PlatformSocketAdapter
    }
}
