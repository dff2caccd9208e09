/*
 * Wraps the default TLS socket factory and passes each socket it creates through enableTLS.
 * enableTLS adds TLSv1.2 and TLSv1.3 to the socket's enabled protocols where the socket supports
 * them. Sockets that are not SSLSockets come back unchanged. Cipher suite queries go straight to
 * the same delegate, so only the protocol settings differ from it.
 */
package com.telrerix.eventsential.api.system

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * An SSLSocketFactory that turns on TLS 1.2 and 1.3 on every socket it makes, where the platform
 * supports them (older Android versions leave TLS 1.2 off by default).
 */
class TLSSocketFactory : SSLSocketFactory() {

    /**
     * Built once per factory from a TLS context initialised with nulls, which makes JSSE use its
     * default key managers, trust managers and random source.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        enableTLS(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket = enableTLS(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        enableTLS(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket = enableTLS(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        enableTLS(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTLS(socket: Socket): Socket {
        if (socket is SSLSocket) {
            val wanted = socket.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }
            if (wanted.isNotEmpty()) {
                // Union, not replacement: protocols already enabled stay on. For example, enabled
                // [TLSv1, TLSv1.1] with supported [TLSv1, TLSv1.1, TLSv1.2] becomes [TLSv1,
                // TLSv1.1, TLSv1.2].
                socket.enabledProtocols = (socket.enabledProtocols.toSet() + wanted).toTypedArray()
            }
        }
        return socket
    }
}
