package app.http;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SslSessionCache {
    /** One socket factory per host, so each host's TLS sessions are resumed. */
    public static final ConcurrentHashMap FACTORIES = new ConcurrentHashMap();
}
