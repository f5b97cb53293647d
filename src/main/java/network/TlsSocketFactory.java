/*
 * Wraps the socket factory of a TLS SSLContext built from the given key and trust managers. Every
 * socket it creates goes through one step that limits which protocols are enabled. Each
 * createSocket overload delegates to the matching call on the wrapped factory and then applies
 * that step, while the cipher suite queries pass straight through.
 */
package network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.core.AppLogger;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    /**
     * Null key or trust manager arrays make SSLContext.init fall back to its defaults, and the
     * null SecureRandom selects the default source. Any exception from getInstance or init
     * propagates to the caller.
     */
    public TlsSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(keyManagers, trustManagers, null);
        delegate = sc.getSocketFactory();
    }

    /**
     * A socket that is not an SSLSocket, including null, is returned as given. When both TLSv1.2
     * and TLSv1.3 are supported, exactly those two are enabled. Otherwise every supported protocol
     * is enabled and a non-fatal report lists them; a device supporting only TLSv1, TLSv1.1 and
     * TLSv1.2 gets all three.
     */
    private Socket enableTls12And13(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = ((SSLSocket)socket);
            String[] protocols = sslSocket.getSupportedProtocols();
            boolean tls12Supported = false;
            boolean tls13Supported = false;
            for (String p : protocols) {
                if (p.equals("TLSv1.2")) {
                    tls12Supported = true;
                }
                if (p.equals("TLSv1.3")) {
                    tls13Supported = true;
                }
            }

            if (tls12Supported && tls13Supported) {
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
            }else{
                sslSocket.setEnabledProtocols(protocols);
                AppLogger.logNonFatal(new RuntimeException("Device doesn't have all recommended TLS support. Enabling all supported protocols: " + Arrays.toString(protocols)));
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket whose protocols are already set before the caller connects
        // it.
        return enableTls12And13(delegate.createSocket());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12And13(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12And13(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12And13(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12And13(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12And13(delegate.createSocket(address, port, localAddress, localPort));
    }

}
