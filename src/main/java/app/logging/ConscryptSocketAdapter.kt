/*
 * Applies Conscrypt TLS settings to OkHttp sockets and reads back the ALPN result. Each socket
 * method acts only on sockets that Conscrypt recognises, and the companion factory lets
 * DeferredSocketAdapter create this adapter on demand.
 */
package app.logging

import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.conscrypt.Conscrypt

/** Socket adapter backed by Conscrypt.  */
class ConscryptSocketAdapter : PlatformSocketAdapter {

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets that are not Conscrypt ones are left untouched. Otherwise session tickets are
        // turned on and the protocol list is converted to ALPN names.
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val names = Platform.alpnProtocolNames(protocols)
            Conscrypt.setApplicationProtocols(sslSocket, names.toTypedArray())
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = when {
        matchesSocket(sslSocket) -> Conscrypt.getApplicationProtocol(sslSocket)
        else -> null
    }

    companion object {

        val factory = object : DeferredSocketAdapter.SocketAdapterFactory {

            // Requires both platform support and a Conscrypt socket before an adapter is built.
            override fun matches(sslSocket: SSLSocket): Boolean =
                    ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

            override fun buildAdapter(sslSocket: SSLSocket): PlatformSocketAdapter = ConscryptSocketAdapter()
        }
    }
}
