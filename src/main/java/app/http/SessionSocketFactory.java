/*
 * Wraps a TLS socket factory whose client sessions can be stored through Android's SSLSessionCache
 * and reused across connections. The constructor builds the context and keeps its client session
 * context in a ClientSessionWrap. Every createSocket overload delegates to that factory, then
 * passes the socket through configureSocket, which may clear stale sessions and turns on session
 * tickets. If construction fails, the platform default factory is used instead.
 */
package app.http;

import android.content.Context;
import android.net.SSLSessionCache;
import android.os.Build;

import com.vivo.analytics.http.ApiCompat;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class SessionSocketFactory extends SSLSocketFactory {
    public static final String TAG = RuleUtil.genTag("SSLExtensionSocketFactory");
    /**
     * Assigned on both paths of the constructor: the TLS context's factory on success, the
     * platform default if anything throws.
     */
    public SSLSocketFactory delegate = null;
    /**
     * Stays null when the context has no client session context, or when construction throws
     * before it is set; configureSocket then skips session clearing.
     */
    public ClientSessionWrap sessionContext;

    public SessionSocketFactory(Context context) {
        SSLContext sSLContext;
        ClientSessionWrap clientSessionWrap;
        try {
            sSLContext = SSLContext.getInstance("TLS");
            SSLSessionCache sSLSessionCache = new SSLSessionCache(context);
            Class<?> cls = sSLSessionCache.getClass();
            try {
                // Looked up and invoked by reflection as a static method with a null receiver. A
                // failure is only logged, and the context goes on without the persistent cache.
                cls.getMethod("install", new Class[]{SSLSessionCache.class, SSLContext.class}).invoke(null, new Object[]{sSLSessionCache, sSLContext});
            } catch (Throwable th) {
                LogUtil.e(TAG, "install()", th);
            }
            SSLSessionContext clientSessionContext = sSLContext.getClientSessionContext();
            if (clientSessionContext != null) {
                // Cache size 1 and a timeout of 86400 seconds, which is 24 hours.
                clientSessionContext.setSessionCacheSize(1);
                clientSessionContext.setSessionTimeout(86400);
                clientSessionWrap = new ClientSessionWrap();
                clientSessionWrap.sessionMap = new HashMap();
                clientSessionWrap.clientSessionContext = clientSessionContext;
            } else {
                clientSessionWrap = null;
            }
            this.sessionContext = clientSessionWrap;
            // Null arguments select the default key managers, trust managers and random source.
            // init must come before getSocketFactory, which needs an initialized context.
            sSLContext.init(null, null, null);
            this.delegate = sSLContext.getSocketFactory();
        } catch (Throwable th2) {
            LogUtil.e(TAG, "SSLExtensionSocketFactory() exception", th2);
            this.delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    /**
     * Runs on every socket this factory creates; non-SSL sockets are left untouched.
     */
    public final void configureSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            ClientSessionWrap clientSessionWrap = this.sessionContext;
            if (clientSessionWrap != null) {
                // Locking the wrap makes the check, the clear and the mark one step across
                // threads. markCleared runs only after a successful clear, so a failed clear is
                // tried again on the next socket.
                synchronized (clientSessionWrap) {
                    if (clientSessionWrap.shouldClear()) {
                        try {
                            clientSessionWrap.clearInvalidSessions();
                            clientSessionWrap.markCleared();
                        } catch (Exception e) {
                            LogUtil.w("ClientSessionContextWrap", "clearInvalidSslSession failed", e);
                        }
                    }
                }
            }
            // Below API 29 the ticket setter is reached by reflection on the socket's own class;
            // from 29 on, ApiCompat is used. A failure in either branch is only logged, and the
            // socket is still returned.
            if (Build.VERSION.SDK_INT < 29) {
                Class<?> cls = socket.getClass();
                try {
                    cls.getMethod("setUseSessionTickets", new Class[]{Boolean.TYPE}).invoke(socket, new Object[]{Boolean.TRUE});
                } catch (Throwable th) {
                    LogUtil.e(TAG, "setUseSessionTickets()", th);
                }
            } else {
                try {
                    ApiCompat.enableSslSessionTickets((SSLSocket) socket);
                } catch (Throwable th2) {
                    LogUtil.e(TAG, "setUseSessionTickets()", th2);
                }
            }
        }
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Each createSocket overload delegates this way and then configures the returned socket
        // before handing it back.
        Socket created = this.delegate.createSocket(socket, host, port, autoClose);
        configureSocket(created);
        return created;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket created = this.delegate.createSocket(host, port);
        configureSocket(created);
        return created;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket created = this.delegate.createSocket(host, port, localHost, localPort);
        configureSocket(created);
        return created;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket created = this.delegate.createSocket(host, port);
        configureSocket(created);
        return created;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket created = this.delegate.createSocket(address, port, localAddress, localPort);
        configureSocket(created);
        return created;
    }
}
