/*
 * Wraps an SSLSocketFactory built from an SSLContext that is initialised with the platform's
 * default trust managers, falling back to the platform default factory if that setup throws. When
 * a Context is given, the constructor reflectively installs a persistent SSLSessionCache into the
 * context and shrinks its client session cache. Every createSocket overload hands the work to the
 * delegate and then passes the socket through applySessionTickets. That step switches on TLS
 * session tickets, by reflection below API 29 and through ApiCompat from API 29. Setup and ticket
 * failures are logged, never thrown.
 */
package com.vivo.analytics.http;

import android.content.Context;
import android.net.SSLSessionCache;
import android.os.Build;

import com.vivo.analytics.log.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

final class SslFactories extends SSLSocketFactory {
    private static final String LOG_TAG = "SSLSocketFactory";
    private final SSLSocketFactory delegate;
    /**
     * Read on every socket creation; when false, sockets come back from the delegate untouched.
     */
    private final boolean enableSessionTickets;
    /**
     * Gates logging of reflection failures; true only when the caller asks for it and
     * Logger.debugEnabled is also set.
     */
    private final boolean verbose;


    @Deprecated
    private static final String[] PROTOCOLS = new String[]{ "TLSv1.2" ,"TLSv1.1"};

    /**
     * Session tickets on and the persistent session cache requested.
     */
    public static SSLSocketFactory createWithSessionTickets(Context context, boolean verbose) {
        return new SslFactories(context, true,
                true, verbose);
    }

    /**
     * Same as the ticket variant except sockets are never asked to use session tickets.
     */
    public static SSLSocketFactory createWithoutSessionTickets(Context context,boolean verbose) {
        return new SslFactories(context, false,
                true, verbose);
    }

    public SslFactories(Context context, boolean enableSessionTickets,
                        boolean useSessionCache, boolean verbose) {
        this.enableSessionTickets = enableSessionTickets;
        this.verbose = verbose && Logger.debugEnabled;
        SSLContext tempSSLContext = null;
        try {
            // Any Throwable from here to init leaves tempSSLContext null, which selects the
            // default-factory branch below.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManager[] trustManagers = loadTrustManagers();
            // No key managers means no client certificate is offered; a null trust manager array
            // makes JSSE use its installed default trust managers.
            sslContext.init(null, trustManagers, null);
            tempSSLContext = sslContext;
        } catch (Throwable e) {
            if (Logger.debugEnabled) {
                Logger.error(LOG_TAG, "SSLContext Exception:", e);
            } else {
                Logger.error(LOG_TAG, "SSLContext Exception: " + e);
            }
        }

        if (tempSSLContext != null) {
            if (useSessionCache && context != null) {
                // Back client sessions with a persistent cache; install() is reached by reflection.
                SSLSessionCache sslCache = createSessionCache(context);
                boolean result = false;
                result =  installSessionCache(sslCache, tempSSLContext);
                // This reads the constructor parameter, not the field, so the message does not
                // depend on Logger.debugEnabled.
                if(!result && verbose){
                    Logger.error(LOG_TAG, "install() invoke failed!!!");
                }
            }
            SSLSessionContext clientSessionContext = tempSSLContext.getClientSessionContext();
            if (clientSessionContext != null) {
                // Limits the client session context to holding one session.
                clientSessionContext.setSessionCacheSize(1);
            }

            this.delegate = tempSSLContext.getSocketFactory();
        } else {
            // getDefault returns the platform's default SSL socket factory, hence the cast.
            this.delegate = (SSLSocketFactory) getDefault();
        }
    }

    /**
     * Uses the default algorithm with a null KeyStore, which loads the platform's default trusted
     * CAs; returns null on any failure.
     */
    private TrustManager[] loadTrustManagers() {
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore)null);
        } catch (Throwable e) {
            if (Logger.debugEnabled) {
                Logger.error(LOG_TAG, "TrustManagerFactory Exception:", e);
            } else {
                Logger.error(LOG_TAG, "TrustManagerFactory Exception: "+e);
            }
            tmf = null;
        }
        return tmf != null? tmf.getTrustManagers():null;
    }

    /**
     * Layers TLS over an already connected socket s; autoClose controls whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        return applySessionTickets(socket);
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
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return applySessionTickets(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return applySessionTickets(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return applySessionTickets(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        return applySessionTickets(socket);
    }

    /**
     * Looks up a public static install(SSLSessionCache, SSLContext) on the cache's runtime class
     * and invokes it with a null receiver. Returns false on any Throwable, such as the method not
     * existing or not being accessible.
     */
    private boolean installSessionCache(SSLSessionCache sslCache, SSLContext tempSSLContext) {
        boolean ret = false;
        Class tmpClass = sslCache.getClass();
        try {
            Method method = tmpClass.getMethod("install", SSLSessionCache.class, SSLContext.class);
            method.invoke(null, sslCache, tempSSLContext);
            ret = true;
        } catch (Throwable e) {
            if(verbose){
                Logger.error(LOG_TAG, "install Exception", e);
            }
        }
        return ret;
    }

    /**
     * Prefers a cache directory named sslCache under the app cache dir; if that constructor throws
     * IOException, falls back to the Context-based constructor.
     */
    private SSLSessionCache createSessionCache(Context context) {
        try {
            File dir = new File(context.getCacheDir(), "sslCache");
            return new SSLSessionCache(dir);
        } catch (IOException e) {
        }
        return new SSLSessionCache(context);
    }

    /**
     * Sockets that are not SSLSocket instances, or ticket failures, still return the same socket,
     * so callers never lose a connection over this step.
     */
    private Socket applySessionTickets(Socket socket) {
        if (this.enableSessionTickets && socket instanceof SSLSocket) {
            boolean result = trySetSessionTickets((SSLSocket) socket);
            if(!result && verbose){
                Logger.error(LOG_TAG, "setUseSessionTickets() invoke failed!!!");
            }
        }
        return socket;
    }

    /**
     * Returns true only if the enabling call completed without throwing. Below API 29
     * setUseSessionTickets(boolean) is found on the socket's runtime class; from API 29 the work
     * goes to ApiCompat.
     */
    private boolean trySetSessionTickets(SSLSocket sock) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT < 29) {
            Class tmpClass = sock.getClass();
            try {
                Method method = tmpClass.getMethod("setUseSessionTickets", boolean.class);
                method.invoke(sock, true);
                ret = true;
            } catch (Throwable e) {
                if(verbose){
                    Logger.info(LOG_TAG, "setUseSessionTickets()", e);
                }
            }
        } else {
            try {
                ApiCompat.enableSslSessionTickets(sock);
                ret = true;
            } catch (Throwable e) {
                if(verbose){
                    Logger.info(LOG_TAG, "setUseSessionTickets()", e);
                }
            }
        }
        return ret;
    }
}
