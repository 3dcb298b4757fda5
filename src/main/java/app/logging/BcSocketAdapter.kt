/*
 * Adapts Bouncy Castle JSSE sockets to OkHttp's platform socket handling. The shared factory
 * accepts a socket only when the Bouncy Castle platform is supported and the socket is a
 * BCSSLSocket, and then builds a fresh adapter. Protocols are set through ALPN before the
 * handshake and read back afterwards.
 */
package app.logging

import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket

class BcSocketAdapter : PlatformSocketAdapter {

    companion object FactoryHolder {
        private val factory: DeferredSocketAdapter.SocketAdapterFactory = object : DeferredSocketAdapter.SocketAdapterFactory {
            override fun matches(sslSocket: SSLSocket): Boolean =
                BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

            override fun buildAdapter(sslSocket: SSLSocket): PlatformSocketAdapter =
                BcSocketAdapter()
        }

        fun factory(): DeferredSocketAdapter.SocketAdapterFactory = factory
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        sslSocket is BCSSLSocket

    override fun isSupported(): Boolean =
        BouncyCastlePlatform.isSupported

    /**
     * The socket must be a BCSSLSocket or the cast throws. A null or empty negotiated protocol is
     * returned as null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        (sslSocket as BCSSLSocket).applicationProtocol.takeIf {
            !it.isNullOrEmpty()
        }

    override fun configureSocket(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets of any other type are left unchanged. The hostname argument is not used.
        if (matchesSocket(sslSocket)) {
            val delegate = sslSocket as BCSSLSocket
            val sslParameters = delegate.parameters
            // The protocol list is converted to ALPN names, and the changed parameters are set
            // back on the socket with the setter.
            sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            delegate.parameters = sslParameters
        }
    }
}
