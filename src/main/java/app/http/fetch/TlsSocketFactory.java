/*
 * Wraps the socket factory of a TLS SSLContext built from the given key managers, trust managers
 * and random source. Each createSocket overload creates the socket through that delegate and then,
 * if it is an SSLSocket, restricts it to enabledProtocols; cipher suite queries pass straight
 * through.
 */
package app.http.fetch;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.DebugFlags;
import app.crash.CrashReporting;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

// Enables TLS 1.0 to 1.2 on sockets created on devices below API level 21
class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;
    /**
     * Static and set once per process: the three TLS versions below API level 21, null otherwise,
     * in which case sockets keep the platform defaults.
     */
    private static String[] enabledProtocols;

    static {
        if (Build.VERSION.SDK_INT < 21) {
            enabledProtocols = new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" };
        }
    }

    TlsSocketFactory(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
        try {
            final SSLContext ctx = SSLContext.getInstance("TLS");
            // Null arguments make SSLContext fall back to its default key managers, trust managers
            // or random source.
            ctx.init(km, tm, random);
            this.delegate = ctx.getSocketFactory();
        }
        catch (GeneralSecurityException ex) {
            if (DebugFlags.DEBUG) {
                Log.e("SSLSocketFactoryCompat", "Seems that TLS is not available", ex);
            }
            CrashReporting.logException(ex);
            // Construction never completes without a delegate, so the other methods can use it
            // unchecked.
            throw new AssertionError();
        }
    }

    private void applyProtocols(final SSLSocket socket) {
        if (enabledProtocols != null) {
            if (DebugFlags.DEBUG) {
                Log.d("SSLSocketFactoryCompat", "Setting allowed TLS protocols: " + TextUtils.join(", ", enabledProtocols));
            }
            // Replaces the socket's enabled list with exactly these three versions, so any others
            // it had are turned off.
            socket.setEnabledProtocols(enabledProtocols);
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS for the given host; autoClose decides whether
        // closing the TLS socket also closes the underlying one.
        final Socket sock = this.delegate.createSocket(socket, host, port, autoClose);
        // The instanceof check guards the cast; a socket that is not an SSLSocket is returned
        // unchanged.
        if (sock instanceof SSLSocket) applyProtocols((SSLSocket) sock);
        return sock;
    }

    @Override public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }
    @Override public Socket createSocket(final String host, final int port) throws IOException {
        final Socket sock = this.delegate.createSocket(host, port);
        if (sock instanceof SSLSocket) applyProtocols((SSLSocket) sock);
        return sock;
    }

    @Override public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        final Socket sock = this.delegate.createSocket(host, port, localHost, localPort);
        if (sock instanceof SSLSocket) applyProtocols((SSLSocket) sock);
        return sock;
    }

    @Override public Socket createSocket(final InetAddress host, final int port) throws IOException {
        final Socket sock = this.delegate.createSocket(host, port);
        if (sock instanceof SSLSocket) applyProtocols((SSLSocket) sock);
        return sock;
    }

    @Override public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        final Socket sock = this.delegate.createSocket(address, port, localAddress, localPort);
        if (sock instanceof SSLSocket) applyProtocols((SSLSocket) sock);
        return sock;
    }

}
